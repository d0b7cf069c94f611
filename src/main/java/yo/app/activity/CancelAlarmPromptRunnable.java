/*
 * Cancels the screen's alarm prompt if it is running, and does nothing once the activity has been
 * asked to destroy itself.
 */
package yo.app.activity;

import yo.app.view.screen.AlarmPromptController;

class CancelAlarmPromptRunnable implements Runnable {
	final AppActivity activity;

	CancelAlarmPromptRunnable(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!this.activity.myIsDestroyRequested) {
			AlarmPromptController c = this.activity.myApp.getView().screen.getAlarmPromptController();
			if (c.isRunning()) {
				c.cancel();
			}
		}
	}
}
