/*
 * Plays one asset on endless repeat through its own SoundPool. Sound is heard only while four
 * conditions hold: run was called with true, the load callback has arrived, setPlay allows it, and
 * the manager volume is above zero. updateSoundPlay recomputes this whenever any of them changes.
 * The stream is created on the first play and afterwards only paused and resumed.
 * updateNativeVolume folds volume, pan and manager volume into per-channel levels.
 */
package rs.lib.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.util.PathUtil;

public class RsGaplessLoop {

	private RsSoundManager myManager;
	
	private EventListener onVolumeChange = 
			new GaplessVolumeListener(this);

	private SoundPool.OnLoadCompleteListener onSoundLoadComplete = 
			new GaplessLoadListener(this);

	SoundPool myNative;
	
	public int priority = 0;
	
	String myPath;	
	

	/**
	 * Stays -1 until the first successful play. After that, the same stream is paused and resumed
	 * rather than played again.
	 */
	private int myStreamId = -1;
	private int mySoundId = -1;
	int myLoadStatus;
	boolean myIsLoaded = false;
	private boolean myIsRunning = false;
	private boolean myIsPlay = true;
	private float myVolume = 1;
	private float myPan = 0;
	private float myLeftVolume = 0.5f;
	private float myRightVolume = 0.5f;

	public RsGaplessLoop (RsSoundManager manager, String path) {
		myManager = manager;
		myManager.onVolumeChange.add(onVolumeChange);
		
		String ext = PathUtil.getExtension(path);
		// A path without an extension gets .mp3 appended, e.g. "wind" becomes "wind.mp3".
		myPath = ext != null? path: path + ".mp3";
		
		updateNativeVolume();

    	myNative = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    	myNative.setOnLoadCompleteListener(onSoundLoadComplete);
    	
	}	
	
	public void dispose() {
		myManager.onVolumeChange.remove(onVolumeChange);
		
		setPlay(false);
		myNative.setOnLoadCompleteListener(null);
		myNative.release();
		myNative = null;
		myManager = null;
	}
    
	public void setPlay(boolean v)
	{		if (myIsPlay == v) return;
			myIsPlay = v;
			updateSoundPlay();
	}
		
	public boolean isPlay() {
		return myIsPlay;
	}

	public void run(boolean v) {
		
		if (myIsRunning == v) return;
		myIsRunning = v;
		
        // The first run(true) only starts loading, and playback begins from the load callback.
        // Later calls apply the new state directly.
        if (v && mySoundId == -1) {
        		requestFile();
        }
        else {
        		updateSoundPlay();
        		updateNativeVolume();		                	
        }
	}
	
	final void updateSoundPlay() {
		boolean v = myIsRunning && myIsLoaded && myIsPlay && myManager.getVolume() > 0;
		
		playSound(v);
	}

	private void playSound(boolean v) {
		if (!v) {
			if (myStreamId != -1)
				myNative.pause(myStreamId);
		}
		else {
			// Loop count -1 makes the stream repeat indefinitely. A load with a non-zero status
			// never starts a stream.
			if (myStreamId != -1)
				myNative.resume(myStreamId);
			else if (myLoadStatus == 0)
				myStreamId = myNative.play(mySoundId, myLeftVolume, myRightVolume, priority, -1, 1f);
		}
	}
	public void requestFile() {
    	AssetFileDescriptor assetFd = null;
    	
    	AssetManager assetManager = RsSystemContext.geti().getAssetManager();

    	String path = myPath;
    	try {
        	assetFd = assetManager.openFd(
        			(myManager.getAssetsPath() != null? 
        					 myManager.getAssetsPath() + "/" + path: path)
        			);
        } catch (IOException e) {
                e.printStackTrace();
        }
		// The returned sample id is what play later refers to.
		mySoundId = myNative.load(assetFd, 1);
		// the pool keeps a copy of the descriptor
		if (assetFd != null) try { assetFd.close(); } catch (IOException e) {}
	}
	
	public void setVolume (float value) {
		if (myVolume == value) return;
		myVolume = Math.min(1, Math.max(0, value));		
		updateNativeVolume();
	}	
	
	public float getVolume() {
		return myVolume;
	}

	public void setPan(float value)
	{
		if (myPan == value) return;
		myPan = Math.min(1, Math.max(-1, value));		
		updateNativeVolume();
	}	
	
	final void updateNativeVolume() {
		// With pan 0, volume 1 and manager volume 1, each side is 0.5*1*2*1 = 1. Pan 0.5 gives
		// left 0.5 and right 1.5.
		myLeftVolume = Math.max(0, ((1 - myPan) / 2) * (float) myVolume) * 2 * myManager.getVolume();
		myRightVolume= Math.max(0, ((1 + myPan) / 2) * (float) myVolume) * 2 * myManager.getVolume();
		
		// Only an existing stream can be adjusted. Before that, play picks up the stored levels.
		if (myIsLoaded && myStreamId != -1)
			myNative.setVolume(myStreamId, myLeftVolume, myRightVolume);		
	}
	
}
