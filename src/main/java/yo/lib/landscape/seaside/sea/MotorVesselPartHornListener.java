/*
 * Fires when the one-shot horn timer elapses: it plays the horn, then schedules the next one, now
 * using the longer after-horn delay range.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MotorVesselPartHornListener implements EventListener {
	final MotorVesselPart owner;
	
	MotorVesselPartHornListener (MotorVesselPart owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent(Event e) {
		owner.startHornSound();
		owner.updateNextHornSound();
	}
}
