/*
 * On each switch-light timer tick, picks a fresh random set of lit windows and re-arms the timer
 * with a new random delay.
 */
package yo.lib.landscape.village;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HousePartSwitchLightListener implements EventListener {

	final HousePart part;

	HousePartSwitchLightListener(HousePart housePart) {
		part = housePart;
	}

	@Override
	public void onEvent(Event event) {
		part.randomizeWindowLights();
		part.randomizeSwitchLightTimer();
	}

}
