// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK, not served by any registry).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Plain stand-in: no ad is ever loaded or shown; each load reports
 * AdRequest.ERROR_CODE_NO_FILL to the listener on the main thread, as a failed request would.
 */
public final class InterstitialAd {
	private String myAdUnitId;
	private AdListener myAdListener;
	private boolean myIsLoading;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		myAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		myAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		myIsLoading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				myIsLoading = false;
				AdListener listener = myAdListener;
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoading() {
		return myIsLoading;
	}

	public boolean isLoaded() {
		// Always false in this stub, so show() never runs; the Google Mobile Ads class answers
		// true once an ad has loaded.
		return false;
	}

	/**
	 * Nothing was loaded, so nothing is shown.
	 */
	public void show() {
	}
}
