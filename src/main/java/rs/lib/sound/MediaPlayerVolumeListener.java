/*
 * Reapplies play state and stereo levels when the manager volume changes, ignoring owners whose
 * manager was cleared by dispose.
 */
package rs.lib.sound;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MediaPlayerVolumeListener implements EventListener {
	final RsMediaPlayer owner;
	MediaPlayerVolumeListener(RsMediaPlayer aOwner)
	{owner = aOwner;}
	
	@Override
	public void onEvent(Event event) {
		if (owner.myManager != null) {

			owner.updateSoundPlay();
			owner.updateNativeVolume();
		}
	}
}
