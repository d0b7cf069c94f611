/*
 * Re-evaluates the house's window lights each time the sleep monitor fires, so they go dark at
 * bedtime and may return at wake-up.
 */
package yo.lib.landscape.village;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HousePartSleepListener implements EventListener {

	final HousePart part;

	HousePartSleepListener(HousePart housePart) {
		part = housePart;
	}

	@Override
	public void onEvent(Event event) {
		part.updateWindowLights();
	}

}
