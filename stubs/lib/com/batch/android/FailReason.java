// Stand-in for com.batch.android.FailReason (Batch SDK, not served by any registry).
package com.batch.android;

/**
 * Why a redeem or a restore failed.
 */
public enum FailReason {
	NETWORK_ERROR,
	INVALID_CODE,
	UNEXPECTED_ERROR
}
