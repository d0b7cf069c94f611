package yo.app.activity;

class AlarmPromptResultRunnable implements Runnable {
	final AlarmPromptFinishListener parent;
	final int val$result;

	AlarmPromptResultRunnable(AlarmPromptFinishListener parent, int i) {
		this.parent = parent;
		this.val$result = i;
	}

	public void run() {
		if (!this.parent.activity.myIsDestroyRequested) {
			if (this.val$result == 1) {
				this.parent.activity.snoozeAlarm();
				this.parent.activity.finish();
			} else if (this.val$result == 2) {
				this.parent.activity.dismissAlarm();
			}
		}
	}
}
