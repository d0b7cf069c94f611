/*
 * Event listener that forwards the app's start event to the test activity's afterAppStart method.
 */
package yo.daydream;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DreamTestAppStartListener implements EventListener {
	final DreamTestActivity activity;

	DreamTestAppStartListener(DreamTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Event e) {
		activity.afterAppStart();
	}
}
