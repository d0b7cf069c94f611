/*
 * Reloads the house's sleep schedule whenever the date changes, so weekday or weekend hours follow
 * the new day.
 */
package yo.lib.landscape.village;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HousePartDateChangeListener implements EventListener {

	final HousePart part;

	HousePartDateChangeListener(HousePart housePart) {
		part = housePart;
	}

	@Override
	public void onEvent(Event event) {
		part.updateSleepMonitor();
	}

}
