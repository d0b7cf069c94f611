/*
 * Forwards each fire-monitor event to HouseSmokePart.validateLife, so the smoke starts or stops
 * with the fire schedule.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class FireChangeListener implements EventListener {
	final HouseSmokePart part;
	
	FireChangeListener(HouseSmokePart p) {
		part = p;
	}


	public void onEvent(Event event) {
		part.validateLife();	
	}
}
