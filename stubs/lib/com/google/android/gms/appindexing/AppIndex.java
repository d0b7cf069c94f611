// Stand-in for com.google.android.gms.appindexing.AppIndex (Google Play services App Indexing, not served by any registry).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The App Indexing API. Play services are unavailable here, so start() and end() send nothing.
 */
public final class AppIndex {
	public static final Api API = new Api("AppIndex.API");

	public static final AppIndexApi AppIndexApi = new AppIndexApi() {
		@Override
		public void start(GoogleApiClient client, Action action) {
		}

		@Override
		public void end(GoogleApiClient client, Action action) {
		}
	};

	private AppIndex() {
	}
}
