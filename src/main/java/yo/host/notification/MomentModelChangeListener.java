/*
 * Forwards every moment-model change event to NotificationController.update() and ignores the
 * event's contents. The controller then re-checks the options and, while notifications are
 * enabled, redraws.
 */
package yo.host.notification;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MomentModelChangeListener implements EventListener {
	final NotificationController controller;

	MomentModelChangeListener (NotificationController notificationController) {
		controller = notificationController;
	}

	@Override
	public void onEvent (Event e) {
		controller.update();
	}
}
