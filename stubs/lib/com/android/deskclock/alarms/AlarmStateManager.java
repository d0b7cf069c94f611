// Stand-in for com.android.deskclock.alarms.AlarmStateManager (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.deskclock.provider.AlarmInstance;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.host.model.options.OptionsAlarmClock;

/**
 * Changes the state of an alarm instance: the app sends the intent made by
 * createStateChangeIntent() (e.g. snoozed, dismissed) and the receiver records the new state on
 * the stored instance.
 */
public class AlarmStateManager extends BroadcastReceiver {
	public static final String CHANGE_STATE_ACTION = "com.android.deskclock.alarms.CHANGE_STATE";
	public static final String ALARM_ID_EXTRA = "intent.extra.alarm.id";
	public static final String ALARM_STATE_EXTRA = "intent.extra.alarm.state";

	/**
	 * An intent, addressed to this receiver, that moves the instance to the state; the tag is
	 * added as a category, which keeps intents of different purposes apart.
	 */
	public static Intent createStateChangeIntent(Context context, String tag, AlarmInstance instance, int state) {
		Intent intent = new Intent(context, AlarmStateManager.class);
		intent.setAction(CHANGE_STATE_ACTION);
		intent.addCategory(tag);
		intent.putExtra(ALARM_ID_EXTRA, instance.mId);
		intent.putExtra(ALARM_STATE_EXTRA, state);
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!CHANGE_STATE_ACTION.equals(intent.getAction()) || !intent.hasExtra(ALARM_STATE_EXTRA)) {
			return;
		}
		long id = intent.getLongExtra(ALARM_ID_EXTRA, -1);
		JSONObject json = OptionsAlarmClock.getAlarmInstance(id);
		if (json != null) {
			JsonUtil.setAttribute(json, AlarmInstance.ALARM_STATE, intent.getIntExtra(ALARM_STATE_EXTRA, 0));
			OptionsAlarmClock.updateAlarmInstance(id, json);
		}
	}
}
