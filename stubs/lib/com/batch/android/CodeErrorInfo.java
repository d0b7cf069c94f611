// Stand-in for com.batch.android.CodeErrorInfo (Batch SDK, not served by any registry).
package com.batch.android;

/**
 * Details of a rejected code, given by the service with an INVALID_CODE failure. The stand-in
 * never reaches the service, so it never has any (its failures pass null).
 */
public final class CodeErrorInfo {
	private CodeErrorInfo() {
	}
}
