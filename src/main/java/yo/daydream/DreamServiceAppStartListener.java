/*
 * Event listener that forwards the app's start event to the dream service's afterAppStart handler.
 */
package yo.daydream;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DreamServiceAppStartListener implements EventListener {
	final YoDreamService service;

	DreamServiceAppStartListener(YoDreamService service) {
		this.service = service;
	}

	@Override
	public void onEvent(Event e) {
		service.afterAppStart();
	}
}
