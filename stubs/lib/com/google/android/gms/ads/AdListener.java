// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served by any registry).
package com.google.android.gms.ads;

/**
 * Receives the ad lifecycle callbacks; every method does nothing unless overridden.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
