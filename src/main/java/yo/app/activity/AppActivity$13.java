package yo.app.activity;

import yo.app.view.screen.AlarmPromptController;

class AppActivity$13 implements Runnable {
	final AppActivity activity;

	AppActivity$13(AppActivity activity) {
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
