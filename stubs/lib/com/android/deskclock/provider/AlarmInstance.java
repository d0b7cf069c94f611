// Stand-in for com.android.deskclock.provider.AlarmInstance (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * One ring of an alarm: the moment it rings, the ringtone URI ("" means silent, null the
 * default alarm sound), vibrate, and its state (waiting, snoozed, fired). Kept in the clock
 * database; a dismissed instance is deleted.
 */
public final class AlarmInstance implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://" + ClockProvider.AUTHORITY + "/instances");

	public static final String ALARM_ID = "alarm_id";
	public static final String TIME = "time";
	public static final String VIBRATE = "vibrate";
	public static final String RINGTONE = "ringtone";
	public static final String ALARM_STATE = "alarm_state";

	public static final int SILENT_STATE = 0;
	public static final int SNOOZE_STATE = 4;
	public static final int FIRED_STATE = 5;
	public static final int DISMISSED_STATE = 7;

	private static final String[] COLUMNS = {_ID, ALARM_ID, TIME, VIBRATE, RINGTONE, ALARM_STATE};

	public long mId = -1;
	public long mAlarmId;
	public long mTime;
	public String mRingtone;
	public boolean mVibrate;
	public int mAlarmState;

	public AlarmInstance() {
	}

	private AlarmInstance(Cursor c) {
		mId = c.getLong(0);
		mAlarmId = c.getLong(1);
		mTime = c.getLong(2);
		mVibrate = c.getInt(3) != 0;
		mRingtone = c.isNull(4) ? null : c.getString(4);
		mAlarmState = c.getInt(5);
	}

	private ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put(ALARM_ID, mAlarmId);
		values.put(TIME, mTime);
		values.put(VIBRATE, mVibrate ? 1 : 0);
		values.put(RINGTONE, mRingtone);
		values.put(ALARM_STATE, mAlarmState);
		return values;
	}

	/**
	 * The instance with this id, or null when the database has none.
	 */
	public static AlarmInstance getInstance(ContentResolver contentResolver, long instanceId) {
		try (Cursor c = contentResolver.query(ContentUris.withAppendedId(CONTENT_URI, instanceId), COLUMNS, null, null, null)) {
			return c != null && c.moveToFirst() ? new AlarmInstance(c) : null;
		}
	}

	/**
	 * The instances of one alarm, or of all alarms when alarmId is negative.
	 */
	public static List<AlarmInstance> getInstances(ContentResolver cr, long alarmId) {
		String selection = alarmId < 0 ? null : ALARM_ID + "=?";
		String[] args = alarmId < 0 ? null : new String[] {Long.toString(alarmId)};
		List<AlarmInstance> result = new ArrayList<>();
		try (Cursor c = cr.query(CONTENT_URI, COLUMNS, selection, args, TIME)) {
			while (c != null && c.moveToNext()) {
				result.add(new AlarmInstance(c));
			}
		}
		return result;
	}

	public static AlarmInstance addInstance(ContentResolver cr, AlarmInstance instance) {
		Uri uri = cr.insert(CONTENT_URI, instance.toValues());
		instance.mId = ContentUris.parseId(uri);
		return instance;
	}

	public static boolean updateInstance(ContentResolver cr, AlarmInstance instance) {
		return cr.update(ContentUris.withAppendedId(CONTENT_URI, instance.mId), instance.toValues(), null, null) == 1;
	}

	public static boolean deleteInstance(ContentResolver cr, long instanceId) {
		return cr.delete(ContentUris.withAppendedId(CONTENT_URI, instanceId), null, null) == 1;
	}

	@Override
	public String toString() {
		return "AlarmInstance{id=" + mId + ", alarm=" + mAlarmId + ", time=" + mTime + ", state=" + mAlarmState + ", ringtone=" + mRingtone + ", vibrate=" + mVibrate + "}";
	}
}
