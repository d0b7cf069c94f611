/*
 * Forwards each tick of the clock controller's live timer to reflectLiveTime, which decides
 * whether the new minute should chime.
 */
package yo.lib.sound.town;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LiveTickListener implements EventListener {
	final TownClockSoundController controller;
	LiveTickListener(TownClockSoundController controller) {
		this.controller = controller;
	}
	@Override
	public void onEvent(Event event) {
		controller.reflectLiveTime();
		
	}
}
