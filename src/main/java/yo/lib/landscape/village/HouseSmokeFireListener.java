/*
 * Rechecks whether the chimney smoke should run each time the fire-schedule monitor fires an
 * event.
 */
package yo.lib.landscape.village;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HouseSmokeFireListener implements EventListener {

	final HouseSmoke smoke;

	HouseSmokeFireListener(HouseSmoke houseSmoke) {
		smoke = houseSmoke;
	}

	@Override
	public void onEvent(Event event) {
		smoke.validateLife();
	}

}
