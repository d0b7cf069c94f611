/*
 * Relays each garland visibility change to Monument.update, so the monument hides while garlands
 * show and is retinted.
 */
package yo.lib.landscape.town;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MonumentGarlandsListener implements EventListener {

	final Monument monument;
	
	MonumentGarlandsListener(Monument monument) { this.monument = monument; }
	
	@Override
	public void onEvent(Event event) {
		monument.update();
	}

}
