// Stand-in for com.google.android.gms.common.api.Api (Google Play services, not served by any registry).
package com.google.android.gms.common.api;

/**
 * Names one Play services API that a GoogleApiClient can be built with.
 */
public final class Api {
	private final String myName;

	public Api(String name) {
		myName = name;
	}

	public String getName() {
		return myName;
	}
}
