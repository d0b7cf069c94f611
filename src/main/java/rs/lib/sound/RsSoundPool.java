/*
 * Plays short effects from assets through one SoundPool with up to eight simultaneous streams.
 * requestSound loads each path once and records a Sound under both its normalized path and its
 * pool id. The load listener uses that id to finish loading and to play sounds whose start arrived
 * early. Play permission and manager volume pause or resume every stream of the pool at once.
 * Methods touching the maps lock the pool, the same lock the load listener takes.
 */
package rs.lib.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.util.PathUtil;

public class RsSoundPool {
	
	RsSoundManager myManager;
	
	private EventListener onVolumeChange = 
			new SoundPoolVolumeListener(this);

	private SoundPool.OnLoadCompleteListener onSoundLoadComplete = 
			new SoundPoolLoadListener(this);

	SoundPool myNative;
	/**
	 * Keyed by the path with its extension added; the values are Sound objects.
	 */
	private Map mySounds = new HashMap();
	/**
	 * Maps pool sample id to Sound, and is read by the load listener.
	 */
	SparseArray mySoundIdToSound = new SparseArray();
	private boolean myIsPlay = true;
	int myStreamType = AudioManager.STREAM_MUSIC;

	public RsSoundPool (RsSoundManager manager) {
		this(manager, AudioManager.STREAM_MUSIC);
	}	

	public RsSoundPool (RsSoundManager manager, int streamType) {
		myManager = manager;
		myStreamType = streamType;

		myManager.onVolumeChange.add(onVolumeChange);
		
    	myNative = new SoundPool(8, streamType, 0);
    	myNative.setOnLoadCompleteListener(onSoundLoadComplete);
	}
	
	public synchronized void dispose() {
		setPlay(false);
		myNative.setOnLoadCompleteListener(null);
		myNative.release();
		myNative = null;
		
		mySoundIdToSound.clear();
		mySounds.clear();
		
		myManager.onVolumeChange.remove(onVolumeChange);		
		myManager = null;
	}

	public synchronized void setPlay(boolean v)
	{		if (myIsPlay == v) return;
			myIsPlay = v;
			updateSoundPlay();
	}
	
	final void updateSoundPlay() {
		// autoPause and autoResume act on every active stream of this pool.
		boolean v = myIsPlay && myManager.getVolume() > 0;
		if (v) 
			myNative.autoResume();
		else
			myNative.autoPause();
	}
		
	public synchronized boolean isPlay() {
		return myIsPlay;
	}

	public synchronized void startSound (String path) {
		// While play is off, requests are dropped, not queued.
		if (!myIsPlay) return; 
		// The raw path is tried first. Since requestSound normalizes it, "click" misses here and
		// is then found or loaded as "click.mp3".
		Sound s = (Sound) mySounds.get(path);
		if (s == null)
			s = requestSound(path);
		
		// A loading sound is started later by the load listener. A sound with a non-zero status is
		// skipped.
		if (s.loading)
			s.startRequested = true;
		else if (s.status == 0)
			s.start();
	}
	
	public synchronized Sound requestSound(String path) {
		if (path == null) return null;
		
        AssetFileDescriptor assetFd = null;
                  
        String ext = PathUtil.getExtension(path);
        path = ext == null? path + ".mp3": path;
		
        Sound s = (Sound) mySounds.get(path);
        if (s == null) {
        	
            AssetManager assetManager = RsSystemContext.geti().getAssetManager();

            String assetPath = myManager.getAssetsPath() != null? 
            		myManager.getAssetsPath() + "/" + path: path;
        	try {
            	assetFd = assetManager.openFd(assetPath);
            
            } catch (IOException e) {
                    e.printStackTrace();
            }
                            
			int id = myNative.load(assetFd, 1);
			// the pool keeps a copy of the descriptor
			if (assetFd != null) try { assetFd.close(); } catch (IOException e) {}
			s = new Sound(this, id);
			// Stores the full asset path, which is used in load error messages.
			s.path = assetPath;
			s.loading = true;

        	mySounds.put(path, s);
        	mySoundIdToSound.put(id, s);
        }
        
        return s;
	}

	public static class Sound {
		public float pan;
		public float volume;
		public int priority;
		/**
		 * Passed as the loop count to play; 0 plays once.
		 */
		public int loop;
		public float rate;
		public String path;
		public boolean loading;
		public int status;
		public boolean startRequested;
		private int mySoundId = -1;

		final RsSoundPool owner;
		

		public Sound(RsSoundPool _owner, int soundId) {
			owner = _owner;
			pan = 0;
			volume = 1;
			priority = 0;
			loop = 0;
			rate = 1f;
			loading = false;
			// Stays -1 until the load callback sets the real status; 0 means loaded.
			status = -1;
			startRequested = false;
			mySoundId = soundId;
		}

		public synchronized void start() {
			if (owner.myNative == null)
				return;

			// only the music stream follows the manager volume
			float masterVolume = 1;
			if (owner.myStreamType == AudioManager.STREAM_MUSIC) {
				masterVolume = owner.myManager.getVolume();

				// A muted manager drops the start instead of deferring it.
				if (masterVolume == 0)
					return;
			}
			
			if (loading) {
				startRequested = true;
				return;
			}
			// Pan -1 with volume 1 and master 1 gives left 2 and right 0; pan 0 gives 1 on each
			// side.
			float leftVolume = Math.max(0, ((1 - pan) / 2) * (float) volume) * 2 * masterVolume;
			float rightVolume = Math.max(0, ((1 + pan) / 2) * (float) volume) * 2 * masterVolume;
			owner.myNative.play(mySoundId, leftVolume, rightVolume, priority, loop, rate);
		}

	}

}
