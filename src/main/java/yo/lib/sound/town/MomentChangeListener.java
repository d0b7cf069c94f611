/*
 * Forwards every change of the observed moment to validateLiveMode, so the live timer starts or
 * stops as the moment enters or leaves live time.
 */
package yo.lib.sound.town;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MomentChangeListener implements EventListener {
	final TownClockSoundController controller;
	MomentChangeListener(TownClockSoundController controller) {
		this.controller = controller;
	}
	@Override
	public void onEvent(Event event) {
		controller.validateLiveMode();
		
	}
}
