// Stand-in for com.android.deskclock.provider.AlarmInstance (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.provider;

import android.content.ContentResolver;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.host.model.options.OptionsAlarmClock;

/**
 * One ring of an alarm, as the app's alarm store keeps it: an entry of OptionsAlarmClock's alarm
 * instances, keyed by id, with the ringtone URI ("ringtone"; "" means silent, none means the
 * default alarm sound), "vibrate" and the "alarm_state" that AlarmStateManager records.
 */
public final class AlarmInstance {
	public static final String RINGTONE = "ringtone";
	public static final String VIBRATE = "vibrate";
	public static final String ALARM_STATE = "alarm_state";

	public long mId;
	public String mRingtone;
	public boolean mVibrate;

	/**
	 * The instance with this id, or null when the store has none. The app keeps its alarms in
	 * its options rather than behind a content provider, so the resolver is not needed.
	 */
	public static AlarmInstance getInstance(ContentResolver contentResolver, long instanceId) {
		JSONObject json = OptionsAlarmClock.getAlarmInstance(instanceId);
		if (json == null) {
			return null;
		}
		AlarmInstance instance = new AlarmInstance();
		instance.mId = instanceId;
		instance.mRingtone = JsonUtil.getAttribute(json, RINGTONE, null);
		instance.mVibrate = JsonUtil.getBoolean(json, VIBRATE, false);
		return instance;
	}

	@Override
	public String toString() {
		return "AlarmInstance{id=" + mId + ", ringtone=" + mRingtone + ", vibrate=" + mVibrate + "}";
	}
}
