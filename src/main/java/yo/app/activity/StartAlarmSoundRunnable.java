/*
 * Starts the alarm sound for the activity's alarm instance, which is read when this runs rather
 * than when it is built.
 */
package yo.app.activity;

class StartAlarmSoundRunnable implements Runnable {
	final AppActivity activity;

	StartAlarmSoundRunnable(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.startAlarmSound(this.activity.myAlarmInstance);
	}
}
