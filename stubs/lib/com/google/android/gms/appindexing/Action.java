// Stand-in for com.google.android.gms.appindexing.Action (Google Play services App Indexing, not served by any registry).
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * A user action on a page of the app: its schema.org type, title, web URL and app URI.
 */
public final class Action {
	private final String myType;
	private final String myTitle;
	private final Uri myWebUrl;
	private final Uri myAppUri;

	private Action(String type, String title, Uri webUrl, Uri appUri) {
		myType = type;
		myTitle = title;
		myWebUrl = webUrl;
		myAppUri = appUri;
	}

	public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
		return new Action(type, title, webUrl, appUri);
	}

	@Override
	public String toString() {
		return myType + " \"" + myTitle + "\" " + myWebUrl + " " + myAppUri;
	}
}
