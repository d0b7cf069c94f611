package yo.app.activity;

class AppActivity$14$1 implements Runnable {
	final AppActivity$14 parent;
	final int val$result;

	AppActivity$14$1(AppActivity$14 parent, int i) {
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
