/*
 * Handles Google Play services connection errors raised by the location monitor. An error that has
 * a resolution is started at once with request code 6. Otherwise the error code is stored on the
 * activity and shown as an error dialog fragment, right away if the activity is not paused, or
 * later through showPendingConnectionErrorFragment.
 */
package yo.app.activity;

import android.app.Dialog;
import android.content.IntentSender;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SupportErrorDialogFragment;

import rs.lib.D;

import yo.lib.model.location.geo.GeoLocationMonitor;

class MyConnectionErrorHandler implements GeoLocationMonitor.ConnectionErrorHandler {
	final AppActivity activity;

	MyConnectionErrorHandler(AppActivity activity) {
		this.activity = activity;
	}

	public void onConnectionError(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this.activity, 6);
				return;
			} catch (IntentSender.SendIntentException e) {
				D.severe(e);
				// Both branches return, so a resolvable error is never stored as pending.
				return;
			}
		}
		this.activity.myPendingConnectionErrorCode = result.getErrorCode();
		if (!this.activity.myIsPaused) {
			showPendingConnectionErrorFragment();
		}
	}

	public void showPendingConnectionErrorFragment() {
		// -1 means nothing is pending. Below API 11 the code is only logged.
		if (this.activity.myPendingConnectionErrorCode != -1) {
			if (Build.VERSION.SDK_INT >= 11) {
				showErrorDialogHoneyComb(this.activity.myPendingConnectionErrorCode);
			} else {
				D.severe("error code=" + this.activity.myPendingConnectionErrorCode);
			}
		}
	}

	private void showErrorDialogHoneyComb(int code) {
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, this.activity, 6);
		// getErrorDialog can return null, and in that case no fragment is shown.
		if (dialog != null) {
			SupportErrorDialogFragment errFragment = SupportErrorDialogFragment.newInstance(dialog);
			errFragment.show(this.activity.getSupportFragmentManager(), "tag");
		}
	}
}
