/*
 * Calls the activity's reflectOptions for every event it receives, ignoring the event itself.
 */
package yo.app.activity;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppActivity$5 implements EventListener {
	final AppActivity activity;

	AppActivity$5(AppActivity activity) {
		this.activity = activity;
	}

	public void onEvent(Event e) {
		this.activity.reflectOptions();
	}
}
