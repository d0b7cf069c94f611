// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served by any registry).
package com.google.android.gms.ads;

/**
 * A request for an ad. The stand-in has no ad server, so every request ends with ERROR_CODE_NO_FILL.
 */
public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/**
	 * Builds an ad request.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
