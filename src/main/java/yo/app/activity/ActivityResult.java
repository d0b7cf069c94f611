/*
 * Holds the request code, result code and intent of one activity result, together with the
 * activity that received it; the values are set once in the constructor and read through getters.
 */
package yo.app.activity;

import android.content.Intent;

public class ActivityResult {
	final AppActivity activity;
	private Intent myIntent;
	private int myRequestCode;
	private int myResultCode;

	public ActivityResult(AppActivity activity, int requestCode, int resultCode, Intent intent) {
		this.activity = activity;
		this.myRequestCode = requestCode;
		this.myResultCode = resultCode;
		this.myIntent = intent;
	}

	public int getRequestCode() {
		return this.myRequestCode;
	}

	public int getResultCode() {
		return this.myResultCode;
	}

	public Intent getIntent() {
		return this.myIntent;
	}
}
