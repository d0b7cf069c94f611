// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics SDK, not served by any registry).
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Sends analytics hits for one tracking id. Plain stand-in: nothing is sent anywhere.
 */
public class Tracker {
	private final String myTrackingId;
	private String myScreenName;

	Tracker(String trackingId) {
		myTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		myScreenName = screenName;
	}

	/**
	 * Nothing is sent.
	 */
	public void send(Map<String, String> params) {
	}
}
