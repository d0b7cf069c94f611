/*
 * Event listener that ends the dream by calling finish on the owning dream service whenever it
 * fires.
 */
package yo.daydream;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DreamServiceAdTappedListener implements EventListener {
	final YoDreamService service;

	DreamServiceAdTappedListener(YoDreamService service) {
		this.service = service;
	}

	@Override
	public void onEvent(Event e) {
		service.finish();
	}
}
