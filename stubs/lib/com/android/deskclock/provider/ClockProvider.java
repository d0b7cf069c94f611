// Stand-in for com.android.deskclock.provider.ClockProvider (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the alarm clock's database to ContentResolvers: the alarms and the alarm instances,
 * as a whole table (content://AUTHORITY/alarms) or one row (.../alarms/ID). Selections take
 * their values as arguments.
 */
public class ClockProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.deskclock.alarms.provider";

	private static final int ALARMS = 1;
	private static final int ALARMS_ID = 2;
	private static final int INSTANCES = 3;
	private static final int INSTANCES_ID = 4;

	private static final UriMatcher ourMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		ourMatcher.addURI(AUTHORITY, "alarms", ALARMS);
		ourMatcher.addURI(AUTHORITY, "alarms/#", ALARMS_ID);
		ourMatcher.addURI(AUTHORITY, "instances", INSTANCES);
		ourMatcher.addURI(AUTHORITY, "instances/#", INSTANCES_ID);
	}

	private ClockDatabaseHelper myHelper;

	@Override
	public boolean onCreate() {
		myHelper = new ClockDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Where where = new Where(uri, selection, selectionArgs);
		Cursor cursor = myHelper.getReadableDatabase().query(where.table, projection, where.selection, where.args, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Where where = new Where(uri, null, null);
		long id = myHelper.getWritableDatabase().insertOrThrow(where.table, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Where where = new Where(uri, selection, selectionArgs);
		int count = myHelper.getWritableDatabase().update(where.table, values, where.selection, where.args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Where where = new Where(uri, selection, selectionArgs);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		int count = db.delete(where.table, where.selection, where.args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		Where where = new Where(uri, null, null);
		String kind = where.oneRow ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
		return kind + where.table;
	}

	/**
	 * The table a URI names and, for a one-row URI, the caller's selection narrowed to that id.
	 */
	private static final class Where {
		final String table;
		final String selection;
		final String[] args;
		final boolean oneRow;

		Where(Uri uri, String selection, String[] selectionArgs) {
			int match = ourMatcher.match(uri);
			if (match == ALARMS || match == ALARMS_ID) {
				table = ClockDatabaseHelper.ALARMS_TABLE;
			} else if (match == INSTANCES || match == INSTANCES_ID) {
				table = ClockDatabaseHelper.INSTANCES_TABLE;
			} else {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			oneRow = match == ALARMS_ID || match == INSTANCES_ID;
			if (!oneRow) {
				this.selection = selection;
				this.args = selectionArgs;
				return;
			}
			this.selection = selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
			int n = selectionArgs == null ? 0 : selectionArgs.length;
			String[] all = new String[n + 1];
			all[0] = uri.getLastPathSegment();
			if (n > 0) {
				System.arraycopy(selectionArgs, 0, all, 1, n);
			}
			this.args = all;
		}
	}
}
