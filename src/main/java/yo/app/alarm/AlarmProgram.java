package yo.app.alarm;

import android.content.Context;
import android.os.Vibrator;

import rs.lib.RsSystemContext;

/**
 * A ringing alarm played by the app itself rather than by a ringtone. The owner sets
 * inTelephoneCall (play quietly, the user is on the phone) and vibrate before start(); stop()
 * ends both the sound and the vibration.
 */
public abstract class AlarmProgram {
	private static final long[] VIBRATE_PATTERN = {500, 500};

	public boolean inTelephoneCall = false;
	public boolean vibrate = false;

	private boolean myIsRunning = false;

	public void start() {
		if (myIsRunning) {
			return;
		}
		myIsRunning = true;
		if (vibrate) {
			getVibrator().vibrate(VIBRATE_PATTERN, 0);
		}
		doStart();
	}

	public void stop() {
		if (!myIsRunning) {
			return;
		}
		myIsRunning = false;
		if (vibrate) {
			getVibrator().cancel();
		}
		doStop();
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	private Vibrator getVibrator() {
		return (Vibrator) RsSystemContext.geti().getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	protected abstract void doStart();

	protected abstract void doStop();
}
