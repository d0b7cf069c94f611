/*
 * Serves location search suggestions to Android's search framework. query lowercases the URI's
 * last path segment, URL-encodes it, and asks the location server's autocomplete endpoint for at
 * most 10 matches. It turns the JSON array into a MatrixCursor with id, text, intent data and icon
 * columns. With no connection, or when the request or parsing fails, the cursor holds a single
 * error row instead.
 */
package yo.lib.ui.location.organizer;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.util.StringUtil;

import yo.lib.R;
import yo.lib.model.server.YoServer;

public class LocationSuggestionProvider extends ContentProvider {
	
	private String myServerUrl;
	private String myLanguage;

	@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

	@Override public String getType(Uri uri) { return null; }

	@Override public Uri insert(Uri uri, ContentValues values) { return null;}

	/**
	 * Returns false from onCreate; server URL and language come through the setters, or the
	 * server URL from YoServer at the first query.
	 */
	@Override public boolean onCreate() { return false; }

	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,	String sortOrder) {
		String path = uri.getLastPathSegment();
		path = path.toLowerCase(Locale.getDefault());
	    String encodedTerm;
        try {
            // Java always supports UTF-8, so this catch branch is not expected to run.
            encodedTerm = URLEncoder.encode(path, "utf-8");
        } catch (UnsupportedEncodingException e) {
            D.severe(e);
            return null;
        }
        // Unless set, the server URL is the location server that Host set up from its setting.
        if (myServerUrl == null && YoServer.geti() != null) setServerUrl(YoServer.geti().locationServerUrl);
        if (myServerUrl == null) {
        	// Without a server URL no request is made, and null is returned instead of a cursor.
        	D.severeStackTrace("serverUrl is null");
        	return null;
        }
        // A value of -1 leaves min_term_length out of the request. A term that StringUtil reports
        // as containing hieroglyphs sends 1.
        int minTermLength = -1;
        boolean haveHieroglyph = StringUtil.haveHieroglyph(path);
        if (haveHieroglyph) minTermLength = 1;
        
	    // For example, "New York" becomes "new york", is encoded as "new+york", and gives
	    // ".../autocomplete?term=new+york&max_response_count=10", plus "&lang=" when a language is
	    // set.
	    String jsonRequest = myServerUrl + "/cgi-bin/location_suggestion_search/index.pl/autocomplete?term=" + encodedTerm;
	    jsonRequest += "&max_response_count=" + 10;
	    if (minTermLength != -1) jsonRequest += "&min_term_length=" + minTermLength;
	    if (myLanguage != null) jsonRequest += "&lang=" + myLanguage;
        JSONArray json = null;
		InputStream is = null;
		ByteArrayOutputStream bo = null;
		Exception error = null;
		boolean connected = false;
		try {
			connected = RsSystemContext.geti().isConnected();
			// Offline, no request is made, and connected stays false so the error row reads
			// "Network not available".
			if (!connected) {
				error = new RuntimeException("No connection");
			} else {
				// timeout in ms
				int responseTimeout = 5000;
				int connectionTimeout = 2000;
				URL url = new URL(jsonRequest);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(responseTimeout);
				urlConnection.setConnectTimeout(connectionTimeout);
				// Starts the query
				urlConnection.connect();
				is = new BufferedInputStream(urlConnection.getInputStream());
				bo = new ByteArrayOutputStream();
				copy(is, bo);
			    byte[] data = bo.toByteArray();
			    String jsonText;
				try {
					jsonText = new String(data, "UTF-8");
					json = new JSONArray(jsonText);
				} catch (Exception e) {
				    // Text that is not a JSON array is kept as the error. Since connected is true,
				    // this produces the "Network error" row.
				    error = e;
				}
			}
		} catch (IOException e) {
			error = e;
		} finally {
			// The streams are closed on every path, and any failure to close is only printed.
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bo != null) bo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		final String[] columns = new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
		        SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_ICON_1 };
		MatrixCursor cursor = new MatrixCursor(columns);
		if (error == null) {
			// json is non-null here, because error stays null only when parsing succeeded.
			int count = json.length();
			for (int i = 0; i < count; i++) {
				try {
					JSONObject object = (JSONObject)json.get(i);
					// Each row uses geoname_id as _ID and value as the shown text, with the whole
					// object formatted as intent data and an empty icon.
					cursor.addRow(new Object[] { object.getString("geoname_id"), object.getString("value"), JsonUtil.format(object),
					        R.drawable.ic_empty });
				} catch (JSONException e) {
					D.severe(e);
					// An item missing geoname_id or value ends the loop, but rows added before it
					// are kept.
					break;
				}
			}
		} else {
	    	String networkError = RsLocale.get("Network error");
	    	// The row has id "0" and intent data "error". Its text tells a failed request from
	    	// having no connection.
	    	String message = connected ? networkError : RsLocale.get("Network not available");
			cursor.addRow(new Object[] { "0", message, "error", R.drawable.ic_action_about });
		}
		return cursor;
	}
	
	private void copy(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[4096];
		int n = 0;
		// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
	}

	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	public void setServerUrl(String serverUrl) {
		// Left null, the URL is taken from YoServer at the next query.
		myServerUrl = serverUrl;
	}

	public void setLanguage(String language) {
		myLanguage = language;
	}

}
