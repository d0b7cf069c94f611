/*
 * Forwards every options change event to NotificationController.update() and ignores the event's
 * contents, so changed notification settings are applied on the next update.
 */
package yo.host.notification;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class OptionsChangeListener implements EventListener {
	final NotificationController controller;

	OptionsChangeListener (NotificationController notificationController) {
		controller = notificationController;
	}

	@Override
	public void onEvent (Event e) {
		controller.update();
	}
};
