/*
 * Logs MediaPlayer errors with their what and extra codes. It returns false, so the player treats
 * the error as not handled.
 */
package rs.lib.sound;

import android.media.MediaPlayer;

import rs.lib.D;

class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {
	final RsMediaPlayer owner;
	MediaPlayerErrorListener(RsMediaPlayer aOwner)
	{owner = aOwner;}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		D.severe("MediaPlayer error, what=" + what + ", extra=" + extra); 
		return false;
	}
	
}
