/*
 * Reacts to manager volume changes by rechecking play state and recomputing stream levels,
 * skipping owners whose pool was released by dispose.
 */
package rs.lib.sound;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class GaplessVolumeListener implements EventListener {
	final RsGaplessLoop owner;
	GaplessVolumeListener(RsGaplessLoop aOwner)
	{owner = aOwner;}
	
	@Override
	public void onEvent(Event event) {
		if (owner.myNative != null) {

			owner.updateSoundPlay();
			owner.updateNativeVolume();
		}
	}
}
