// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics SDK, not served by any registry).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The analytics entry point: the way a Tracker is made (the app's Host holds one).
 */
public final class GoogleAnalytics {
	private static GoogleAnalytics ourInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (ourInstance == null) {
			ourInstance = new GoogleAnalytics();
		}
		return ourInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
