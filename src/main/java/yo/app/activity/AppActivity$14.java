package yo.app.activity;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.view.screen.AlarmPromptController;

class AppActivity$14 implements EventListener {
	final AppActivity activity;

	AppActivity$14(AppActivity activity) {
		this.activity = activity;
	}

	public void onEvent(Event event) {
		AlarmPromptController cont = this.activity.myApp.getView().screen.getAlarmPromptController();
		cont.onFinish.remove(this.activity.onAlarmPromptFinish);
		this.activity.runOnUiThread(new AppActivity$14$1(this, (cont).result));
	}
}
