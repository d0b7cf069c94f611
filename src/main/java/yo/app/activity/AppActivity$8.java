/*
 * Dialog button handler that finishes the activity, whichever button was clicked.
 */
package yo.app.activity;

import android.content.DialogInterface;

class AppActivity$8 implements DialogInterface.OnClickListener {
	final AppActivity activity;

	AppActivity$8(AppActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
