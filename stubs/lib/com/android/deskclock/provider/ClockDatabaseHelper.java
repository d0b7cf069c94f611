// Stand-in for com.android.deskclock.provider.ClockDatabaseHelper (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The alarm clock's database: the alarms the user sets (time of day, on/off, ringtone,
 * vibrate) and their instances, each one ring of an alarm at a moment, with its state.
 */
class ClockDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "alarms.db";
	private static final int VERSION = 1;

	static final String ALARMS_TABLE = "alarms";
	static final String INSTANCES_TABLE = "alarm_instances";

	ClockDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + ALARMS_TABLE + " ("
				+ Alarm._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Alarm.HOUR + " INTEGER NOT NULL, "
				+ Alarm.MINUTES + " INTEGER NOT NULL, "
				+ Alarm.ENABLED + " INTEGER NOT NULL, "
				+ Alarm.VIBRATE + " INTEGER NOT NULL, "
				+ Alarm.RINGTONE + " TEXT)");
		db.execSQL("CREATE TABLE " + INSTANCES_TABLE + " ("
				+ AlarmInstance._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ AlarmInstance.ALARM_ID + " INTEGER REFERENCES " + ALARMS_TABLE + "(" + Alarm._ID + ") ON DELETE CASCADE, "
				+ AlarmInstance.TIME + " INTEGER NOT NULL, "
				+ AlarmInstance.VIBRATE + " INTEGER NOT NULL, "
				+ AlarmInstance.RINGTONE + " TEXT, "
				+ AlarmInstance.ALARM_STATE + " INTEGER NOT NULL)");
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
