/*
 * Whenever the attached dialog is dismissed, reapplies the immersive mode option through the
 * owning activity's adapter.
 */
package yo.app.activity;

import android.content.DialogInterface;

class RedeemResultDismissListener implements DialogInterface.OnDismissListener {
	final MyBatchListener listener;

	RedeemResultDismissListener(MyBatchListener listener) {
		this.listener = listener;
	}

	public void onDismiss(DialogInterface dialog) {
		this.listener.activity.myAppAdapter.updateImmersiveMode();
	}
}
