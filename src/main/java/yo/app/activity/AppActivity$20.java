/*
 * Dialog button handler with an empty body, so a click does nothing beyond the dialog's own
 * handling.
 */
package yo.app.activity;

import android.content.DialogInterface;

class AppActivity$20 implements DialogInterface.OnClickListener {
	final AppActivity activity;

	AppActivity$20(AppActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
