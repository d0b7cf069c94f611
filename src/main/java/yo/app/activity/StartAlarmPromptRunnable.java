/*
 * Adds the activity's finish listener to the alarm prompt controller before starting the prompt,
 * so the finish result is received; skipped once destroy is requested.
 */
package yo.app.activity;

import yo.app.view.screen.AlarmPromptController;

class StartAlarmPromptRunnable implements Runnable {
	final AppActivity activity;

	StartAlarmPromptRunnable(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!this.activity.myIsDestroyRequested) {
			AlarmPromptController c = this.activity.myApp.getView().screen.getAlarmPromptController();
			c.onFinish.add(this.activity.onAlarmPromptFinish);
			c.start();
		}
	}
}
