/*
 * On the start event, sets the activity's started flag before calling afterAppStart, so that call
 * already sees it set.
 */
package yo.app.activity;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppActivity$2 implements EventListener {
	final AppActivity activity;

	AppActivity$2(AppActivity activity) {
		this.activity = activity;
	}

	public void onEvent(Event event) {
		this.activity.myAppStarted = true;
		this.activity.afterAppStart();
	}
}
