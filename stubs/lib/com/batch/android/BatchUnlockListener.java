// Stand-in for com.batch.android.BatchUnlockListener (Batch SDK, not served by any registry).
package com.batch.android;

/**
 * Receives the offers the service grants without a code.
 */
public interface BatchUnlockListener {
	void onRedeemAutomaticOffer(Offer offer);
}
