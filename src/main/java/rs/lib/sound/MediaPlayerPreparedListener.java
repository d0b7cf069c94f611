/*
 * Marks the owner loaded once asynchronous preparation finishes. Volume is applied before playback
 * starts, because both steps require the loaded flag.
 */
package rs.lib.sound;

import android.media.MediaPlayer;

class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final RsMediaPlayer owner;
	
	MediaPlayerPreparedListener(RsMediaPlayer aOwner)
	{owner = aOwner;}
	
	@Override
	public void onPrepared(MediaPlayer player) {
    	owner.myIsLoaded = true;
    	owner.updateNativeVolume();
    	owner.updateSoundPlay();
	}
}
