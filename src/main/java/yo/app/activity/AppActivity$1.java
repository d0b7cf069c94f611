/*
 * Passes every event it receives to the activity's afterLaunchWaitScreenShown, ignoring the
 * event's contents.
 */
package yo.app.activity;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppActivity$1 implements EventListener {
	final AppActivity activity;

	AppActivity$1(AppActivity activity) {
		this.activity = activity;
	}

	public void onEvent(Event event) {
		this.activity.afterLaunchWaitScreenShown();
	}
}
