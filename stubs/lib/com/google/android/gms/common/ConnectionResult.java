// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, not served by any registry).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * The outcome of a Play services connection: an error code and, when the user can fix it, the
 * intent that starts the fix.
 */
public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int myErrorCode;
	private final PendingIntent myResolution;

	public ConnectionResult(int errorCode) {
		this(errorCode, null);
	}

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		myErrorCode = errorCode;
		myResolution = resolution;
	}

	public int getErrorCode() {
		return myErrorCode;
	}

	public boolean hasResolution() {
		return myErrorCode != SUCCESS && myResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(myResolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
