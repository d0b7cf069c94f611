package yo.app.activity;

import yo.app.view.screen.AlarmPromptController;

class AppActivity$4 implements Runnable {
	final AppActivity activity;

	AppActivity$4(AppActivity activity) {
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
