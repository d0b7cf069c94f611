// Stand-in for com.google.android.gms.appindexing.AppIndexApi (Google Play services App Indexing, not served by any registry).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports the start and the end of a user action to the index.
 */
public interface AppIndexApi {
	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}
