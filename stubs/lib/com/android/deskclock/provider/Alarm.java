// Stand-in for com.android.deskclock.provider.Alarm (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An alarm the user sets: a time of day, on or off, its ringtone (a URI; "" means silent, null
 * the default alarm sound) and whether it vibrates. Kept in the clock database.
 */
public final class Alarm implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://" + ClockProvider.AUTHORITY + "/alarms");

	public static final String HOUR = "hour";
	public static final String MINUTES = "minutes";
	public static final String ENABLED = "enabled";
	public static final String VIBRATE = "vibrate";
	public static final String RINGTONE = "ringtone";

	private static final String[] COLUMNS = {_ID, HOUR, MINUTES, ENABLED, VIBRATE, RINGTONE};

	public long id = -1;
	public int hour;
	public int minutes;
	public boolean enabled = true;
	public boolean vibrate = true;
	public String ringtone;

	public Alarm() {
	}

	public Alarm(int hour, int minutes) {
		this.hour = hour;
		this.minutes = minutes;
	}

	private Alarm(Cursor c) {
		id = c.getLong(0);
		hour = c.getInt(1);
		minutes = c.getInt(2);
		enabled = c.getInt(3) != 0;
		vibrate = c.getInt(4) != 0;
		ringtone = c.isNull(5) ? null : c.getString(5);
	}

	private ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put(HOUR, hour);
		values.put(MINUTES, minutes);
		values.put(ENABLED, enabled ? 1 : 0);
		values.put(VIBRATE, vibrate ? 1 : 0);
		values.put(RINGTONE, ringtone);
		return values;
	}

	/**
	 * All alarms, earliest time of day first.
	 */
	public static List<Alarm> getAlarms(ContentResolver cr) {
		List<Alarm> result = new ArrayList<>();
		try (Cursor c = cr.query(CONTENT_URI, COLUMNS, null, null, HOUR + ", " + MINUTES + ", " + _ID)) {
			while (c != null && c.moveToNext()) {
				result.add(new Alarm(c));
			}
		}
		return result;
	}

	public static Alarm getAlarm(ContentResolver cr, long alarmId) {
		try (Cursor c = cr.query(ContentUris.withAppendedId(CONTENT_URI, alarmId), COLUMNS, null, null, null)) {
			return c != null && c.moveToFirst() ? new Alarm(c) : null;
		}
	}

	/**
	 * Stores a new alarm and gives it its id.
	 */
	public static Alarm addAlarm(ContentResolver cr, Alarm alarm) {
		Uri uri = cr.insert(CONTENT_URI, alarm.toValues());
		alarm.id = ContentUris.parseId(uri);
		return alarm;
	}

	public static boolean updateAlarm(ContentResolver cr, Alarm alarm) {
		return cr.update(ContentUris.withAppendedId(CONTENT_URI, alarm.id), alarm.toValues(), null, null) == 1;
	}

	/**
	 * Deletes the alarm; its instances go with it.
	 */
	public static boolean deleteAlarm(ContentResolver cr, long alarmId) {
		return cr.delete(ContentUris.withAppendedId(CONTENT_URI, alarmId), null, null) == 1;
	}

	/**
	 * The first moment after now at the alarm's time of day: today, or tomorrow when that has
	 * passed.
	 */
	public Calendar getNextAlarmTime(Calendar now) {
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minutes);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (!next.after(now)) {
			next.add(Calendar.DAY_OF_YEAR, 1);
		}
		return next;
	}

	/**
	 * A new (not yet stored) instance ringing at the alarm's next time after now.
	 */
	public AlarmInstance createInstanceAfter(Calendar now) {
		AlarmInstance instance = new AlarmInstance();
		instance.mAlarmId = id;
		instance.mTime = getNextAlarmTime(now).getTimeInMillis();
		instance.mVibrate = vibrate;
		instance.mRingtone = ringtone;
		instance.mAlarmState = AlarmInstance.SILENT_STATE;
		return instance;
	}

	@Override
	public String toString() {
		return "Alarm{id=" + id + ", " + hour + ":" + minutes + ", enabled=" + enabled + ", vibrate=" + vibrate + ", ringtone=" + ringtone + "}";
	}
}
