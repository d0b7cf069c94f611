// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services, not served by any registry).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for Play services APIs. Play services are unavailable here, so connect() never
 * connects and isConnected() stays false.
 */
public class GoogleApiClient {
	private final List<Api> myApis;

	GoogleApiClient(List<Api> apis) {
		myApis = apis;
	}

	public void connect() {
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	/**
	 * Collects the APIs the client is built with.
	 */
	public static final class Builder {
		private final List<Api> myApis = new ArrayList<>();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			myApis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(new ArrayList<>(myApis));
		}
	}
}
