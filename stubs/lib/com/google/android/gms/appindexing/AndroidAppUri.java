// Stand-in for com.google.android.gms.appindexing.AndroidAppUri (Google Play services App Indexing, not served by any registry).
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.text.TextUtils;

/**
 * An android-app:// URI: android-app://{package}/{scheme}/{host}/{path}, as a referrer gives it.
 */
public final class AndroidAppUri {
	private final Uri myUri;

	private AndroidAppUri(Uri uri) {
		myUri = uri;
	}

	/**
	 * @throws IllegalArgumentException if the uri is not android-app:// or names no package
	 */
	public static AndroidAppUri newAndroidAppUri(Uri uri) {
		if (!"android-app".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
			throw new IllegalArgumentException("Not an android-app uri: " + uri);
		}
		return new AndroidAppUri(uri);
	}

	public String getPackageName() {
		return myUri.getAuthority();
	}

	@Override
	public String toString() {
		return myUri.toString();
	}
}
