/*
 * Pauses or resumes the whole pool on manager volume changes, unless dispose already released it.
 */
package rs.lib.sound;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SoundPoolVolumeListener implements EventListener {
	final RsSoundPool owner;
	SoundPoolVolumeListener(RsSoundPool aOwner)
	{	owner = aOwner;	}

	@Override
	public void onEvent(Event event) {
		if (owner.myNative != null) {
			owner.updateSoundPlay();
		}
	}
}
