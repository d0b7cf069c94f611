/*
 * Rechecks the chimney smoke when the start-window timer fires, just after five minutes from
 * program start have passed.
 */
package yo.lib.landscape.village;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HouseSmokeProgramStartListener implements EventListener {

	final HouseSmoke smoke;

	HouseSmokeProgramStartListener(HouseSmoke houseSmoke) {
		smoke = houseSmoke;
	}

	@Override
	public void onEvent(Event event) {
		smoke.validateLife();
	}

}
