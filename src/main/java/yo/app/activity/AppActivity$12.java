package yo.app.activity;

class AppActivity$12 implements Runnable {
	final AppActivity activity;

	AppActivity$12(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.startAlarmSound(this.activity.myAlarmInstance);
	}
}
