/*
 * Dialog button handler that starts the activity's share action, whichever button was clicked.
 */
package yo.app.activity;

import android.content.DialogInterface;

class AppActivity$19 implements DialogInterface.OnClickListener {
	final AppActivity activity;

	AppActivity$19(AppActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.share();
	}
}
