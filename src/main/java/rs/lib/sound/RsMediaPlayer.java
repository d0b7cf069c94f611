/*
 * Plays one asset through a MediaPlayer that is loaded lazily on the first run(true) and prepared
 * asynchronously. Sound is audible only while running, prepared, allowed by setPlay, and while the
 * manager volume is above zero. updateSoundPlay derives this, and playSound turns it into start or
 * pause calls. The prepared and volume listeners call back into the package-visible flags and
 * update methods. Repetition depends on setLooping, which goes straight to the player.
 */
package rs.lib.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.util.PathUtil;

public class RsMediaPlayer {

	RsSoundManager myManager;
	
	private EventListener onVolumeChange = new MediaPlayerVolumeListener(this);
	MediaPlayer.OnPreparedListener onPrepared = new MediaPlayerPreparedListener(this);
	private MediaPlayer.OnErrorListener onError = new MediaPlayerErrorListener(this);
	

	private MediaPlayer myNative;
	private String myPath = null;
	
	private boolean myIsLoadRequested = false;
	boolean myIsLoaded = false;
	private boolean myIsRunning = false;
	private boolean myIsPlay = true;
	/**
	 * Holds the last state handed to playSound, so start and pause are issued only when it
	 * changes.
	 */
	private boolean myIsSoundPlay = false;
	private float myVolume = 1;
	private float myPan = 0;
	private float myLeftVolume = 0.5f;
	private float myRightVolume = 0.5f;

	public RsMediaPlayer (RsSoundManager manager, String path) {
		myManager = manager;
		myManager.onVolumeChange.add(onVolumeChange);
		
		String ext = PathUtil.getExtension(path);
		myPath = ext != null? path: path + ".mp3";
		
		myNative = new MediaPlayer();
		myNative.setAudioStreamType(AudioManager.STREAM_MUSIC);
		myNative.setOnErrorListener(onError);
		
		updateNativeVolume();

	}	
	
	/**
	 * Listeners are detached before release so no further callback reaches the owner.
	 */
	public void dispose() {
		myNative.setOnPreparedListener(null);
		myNative.setOnErrorListener(null);
		myNative.release();
		myNative = null;
		
		myManager.onVolumeChange.remove(onVolumeChange);		
		myManager = null;
	}
	
	public void run(boolean v) {
		
		if (myIsRunning == v) return;
		
		// Stopping never touches the data source; only starting may trigger the one-time load.
		if (!v) {
			myIsRunning = false;
			updateSoundPlay();
			return;
		}
        
        if (myPath != null) requestFile();
        
        myIsRunning = true;
        updateSoundPlay();		
	}
	
	public boolean isRunning() {
		return myIsRunning;
	}
	
	public void setPlay(boolean v)
	{
		if (myIsPlay == v) return;
		myIsPlay = v;
		updateSoundPlay();
	}
		
	public boolean isPlay() {
		return myIsPlay;
	}

	final void updateSoundPlay() {
		boolean v = myIsRunning && myIsLoaded && myIsPlay && myManager.getVolume() > 0;
		
		playSound(v);
	}
	
	private void playSound(boolean v) {
		// v can be true only once loaded, so the load checks below matter on the pause path, where
		// an unprepared player is left alone.
		if (v == myIsSoundPlay) return;
		myIsSoundPlay = v;
		if (!v)
		{
			if (myIsLoaded)
				myNative.pause();
		}
		else {
			if (myIsLoaded)
			myNative.start();
		}
	}
	public void requestFile() {
		// Loading is attempted once. The flag is set before any work, so a failed open or
		// data-source call leaves it set and later calls return immediately.
		if (myPath == null || myIsLoadRequested)
			return;
		myIsLoadRequested = true;
    	AssetManager assetManager = RsSystemContext.geti().getAssetManager();

    	String path = myPath;
    	AssetFileDescriptor assetFd;
    	try {
    		assetFd = assetManager.openFd(
        			(myManager.getAssetsPath() != null? 
        					 myManager.getAssetsPath() + "/" + path: path)
        			);
    		
    		// The offset and length select this asset's bytes within the descriptor.
    		myNative.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
    		// the player keeps a copy of the descriptor
    		assetFd.close();
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
        	e.printStackTrace();
            return;
        } catch (IOException e) {
                e.printStackTrace();
                return;
        }
        // The prepared listener is attached only after a data source is set. Preparation then runs
        // in the background and ends in MediaPlayerPreparedListener.
        myNative.setOnPreparedListener(onPrepared);
        myNative.prepareAsync();
	}
	
	public void setVolume (float value) {
		if (myVolume == value) return;
		myVolume = Math.min(1, Math.max(0, value));		
		updateNativeVolume();
	}

	public void setPan(float value)
	{
		if (myPan == value) return;
		myPan = Math.min(1, Math.max(-1, value));		
		updateNativeVolume();
	}

	final void updateNativeVolume() {
		// With pan 0, volume 1 and manager volume 1, each side is 1. Pan -0.5 gives left 1.5 and
		// right 0.5.
		myLeftVolume = Math.max(0, ((1 - myPan) / 2) * (float) myVolume) * 2 * myManager.getVolume();
		myRightVolume= Math.max(0, ((1 + myPan) / 2) * (float) myVolume) * 2 * myManager.getVolume();
		
		if (myIsLoaded)
			try {
				myNative.setVolume(myLeftVolume, myRightVolume);
			} catch (IllegalStateException e) {
				D.severe(e);
			}
	}

	public void setLooping(boolean value) 
	{
		myNative.setLooping(value);
	}
	
}
