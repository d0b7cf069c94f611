/*
 * Whenever the attached dialog is dismissed, reapplies the immersive mode option through the
 * activity's adapter.
 */
package yo.app.activity;

import android.content.DialogInterface;

class AppActivity$11 implements DialogInterface.OnDismissListener {
	final AppActivity activity;

	AppActivity$11(AppActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		this.activity.myAppAdapter.updateImmersiveMode();
	}
}
