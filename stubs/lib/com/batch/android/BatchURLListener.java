// Stand-in for com.batch.android.BatchURLListener (Batch SDK, not served by any registry).
package com.batch.android;

/**
 * Receives the codes found in an opening URL and the result of redeeming them.
 */
public interface BatchURLListener {
	void onURLWithCodeFound(String code);

	void onURLCodeSuccess(String code, Offer offer);

	void onURLCodeFailed(String code, FailReason reason, CodeErrorInfo info);
}
