/*
 * Forwards each sky model change to the box's doSkyChange hook. The event must be a DeltaEvent or
 * the cast throws.
 */
package yo.lib.stage.sky;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SkyPartBoxModelListener implements EventListener {
	final SkyPartBox box;
	
	SkyPartBoxModelListener (SkyPartBox box) {
		this.box = box;
	}

	@Override
	public void onEvent(Event event) {
		DeltaEvent e = (DeltaEvent)event;
		box.doSkyChange(e);
	}

}
