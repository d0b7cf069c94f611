/*
 * Applies an alarm prompt result on the UI thread, unless the activity has been asked to destroy
 * itself. Result 1 snoozes the alarm and finishes the activity, 2 dismisses the alarm, and any
 * other value does nothing.
 */
package yo.app.activity;

class AlarmPromptResultRunnable implements Runnable {
	final AlarmPromptFinishListener parent;
	final int result;

	AlarmPromptResultRunnable(AlarmPromptFinishListener parent, int result) {
		this.parent = parent;
		this.result = result;
	}

	public void run() {
		if (!this.parent.activity.myIsDestroyRequested) {
			if (this.result == 1) {
				this.parent.activity.snoozeAlarm();
				this.parent.activity.finish();
			} else if (this.result == 2) {
				this.parent.activity.dismissAlarm();
			}
		}
	}
}
