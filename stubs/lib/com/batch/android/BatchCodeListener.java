// Stand-in for com.batch.android.BatchCodeListener (Batch SDK, not served by any registry).
package com.batch.android;

/**
 * The result of Batch.Unlock.redeemCode().
 */
public interface BatchCodeListener {
	void onRedeemCodeSuccess(String code, Offer offer);

	void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo info);
}
