/*
 * Cancels the owning ride script as soon as its car signals exit. The script's doStart adds this
 * listener to the car.
 */
package yo.lib.town.car;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ClassicCarStreetRideScriptExitListener implements EventListener {

	final ClassicCarStreetRideScript script;
	
	ClassicCarStreetRideScriptExitListener(ClassicCarStreetRideScript s) {
		script = s;
	}
	
	@Override
	public void onEvent(Event event) {
		script.cancel();
	}

}
