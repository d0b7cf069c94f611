/*
 * Forwards each sky model change to the sky's doSkyModelChange hook. The event must be a
 * DeltaEvent or the cast throws.
 */
package yo.lib.stage.sky;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SkyModelListener implements EventListener {
	final Sky sky;
	
	SkyModelListener (Sky sky) {
		this.sky = sky;
	}

	@Override
	public void onEvent(Event event) {
		DeltaEvent e = (DeltaEvent)event;
		sky.doSkyModelChange(e);
	}

}
