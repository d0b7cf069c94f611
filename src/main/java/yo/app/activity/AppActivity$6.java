/*
 * Calls the activity's updateAppIndexPage for every event it receives, ignoring the event itself.
 */
package yo.app.activity;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppActivity$6 implements EventListener {
	final AppActivity activity;

	AppActivity$6(AppActivity activity) {
		this.activity = activity;
	}

	public void onEvent(Event e) {
		this.activity.updateAppIndexPage();
	}
}
