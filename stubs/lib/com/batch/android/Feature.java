// Stand-in for com.batch.android.Feature (Batch SDK, not served by any registry).
package com.batch.android;

/**
 * One unlocked feature of an offer: a reference (e.g. "UNLIMITED") and an optional value.
 */
public final class Feature {
	private final String myReference;
	private final String myValue;

	/**
	 * Package-private: only the service (or a test's own call in this package) makes features.
	 */
	Feature(String reference, String value) {
		myReference = reference;
		myValue = value;
	}

	public String getReference() {
		return myReference;
	}

	public String getValue() {
		return myValue;
	}
}
