/*
 * When the car stops at its point of interest, this arms the script's pause with a random delay
 * from POI_STOP_RANGE (2000 to 10000). doTick then counts the pause down.
 */
package yo.lib.town.car;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ClassicCarStreetRideScriptPoiStopListener implements EventListener {

	final ClassicCarStreetRideScript script;
	
	ClassicCarStreetRideScriptPoiStopListener(ClassicCarStreetRideScript s) {
		script = s;
	}
	
	@Override
	public void onEvent(Event event) {
		script.myStopFinishMs = ClassicCarStreetRideScript.POI_STOP_RANGE.randomize();	
	}

}
