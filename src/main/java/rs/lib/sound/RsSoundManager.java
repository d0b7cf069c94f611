/*
 * Holds the master volume and asset folder shared by the sound classes and broadcasts volume
 * changes through onVolumeChange. Players subscribe to it and treat a volume of zero as silence.
 */
package rs.lib.sound;

import android.content.Context;
import android.media.AudioManager;

import rs.lib.event.Signal;

public class RsSoundManager {
	

	public static final float VOLUME_FACTOR = 4;
	private AudioManager myAudioManager;

	public Signal onVolumeChange = new Signal();
	private float myVolume = 1;
	private Context myContext;
	private String myAssetsPath;
	
	public RsSoundManager(Context context, String assetsPath) {
		myContext = context;
		myAssetsPath = assetsPath;
		myAudioManager = (AudioManager)myContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public void dispose() {
		// Setting zero dispatches a change, so subscribers pause before the context is cleared.
		setVolume(0);
		myContext = null;
		myAudioManager = null;
	}
	
	public String getAssetsPath() {
		return myAssetsPath;
	}
	
	public void setVolume (float value) {
		// An unchanged value dispatches nothing.
		if (myVolume == value) return;
		myVolume = value;
		onVolumeChange.dispatch(null);
	}

	public float getVolume() {
		return myVolume;
	}

	public AudioManager getAudioManager() {
		return myAudioManager;
	}
	
}
