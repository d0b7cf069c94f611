/*
 * Runs when the alarm prompt finishes. It unregisters the activity's finish listener from the
 * prompt controller, then passes the prompt's result to the UI thread for handling.
 */
package yo.app.activity;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.view.screen.AlarmPromptController;

class AlarmPromptFinishListener implements EventListener {
	final AppActivity activity;

	AlarmPromptFinishListener(AppActivity activity) {
		this.activity = activity;
	}

	public void onEvent(Event event) {
		AlarmPromptController cont = this.activity.myApp.getView().screen.getAlarmPromptController();
		cont.onFinish.remove(this.activity.onAlarmPromptFinish);
		this.activity.runOnUiThread(new AlarmPromptResultRunnable(this, (cont).result));
	}
}
