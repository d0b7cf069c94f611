/*
 * Event listener that notifies the dream service once the app's launch wait screen has been shown.
 */
package yo.daydream;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DreamServiceLaunchListener implements EventListener {
	final YoDreamService service;

	DreamServiceLaunchListener(YoDreamService service) {
		this.service = service;
	}

	@Override
	public void onEvent(Event e) {
		service.afterLaunchWaitScreenShown();
	}
}
