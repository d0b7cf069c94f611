// Stand-in for com.android.deskclock.alarms.AlarmStateManager (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.deskclock.provider.Alarm;
import com.android.deskclock.provider.AlarmInstance;

import java.util.Calendar;

/**
 * Moves alarm instances through their states. setupAlarm() gives an enabled alarm one instance
 * at its next time and schedules it with AlarmManager; when it fires, the instance is marked
 * fired, AlarmService starts following the call state and the app's ringing screen opens with
 * ALARM_TRIGGERED_ACTION and the instance id in "_id". The app then sends the intent made by
 * createStateChangeIntent(): snoozed rings again SNOOZE_MINUTES later, dismissed deletes the
 * instance and turns the (one-time) alarm off. After a reboot the stored instances are
 * scheduled again.
 */
public class AlarmStateManager extends BroadcastReceiver {
	public static final String CHANGE_STATE_ACTION = "com.android.deskclock.alarms.CHANGE_STATE";
	public static final String ALARM_ID_EXTRA = "intent.extra.alarm.id";
	public static final String ALARM_STATE_EXTRA = "intent.extra.alarm.state";

	/** What the app's ringing screen listens for; the instance id is the long extra "_id". */
	public static final String ALARM_TRIGGERED_ACTION = "com.trigg.alarmclock.ACTION_ALARM_TRIGGERED";
	public static final String ALARM_TRIGGERED_ID_EXTRA = "_id";
	private static final String RINGING_ACTIVITY = "yo.app.activity.AppActivity";

	private static final String FIRE_TAG = "FIRE_TAG";
	public static final int SNOOZE_MINUTES = 10;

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

	/**
	 * Replaces the alarm's instances by one at its next time after now, scheduled, or by none
	 * when the alarm is off.
	 */
	public static void setupAlarm(Context context, Alarm alarm) {
		deleteInstances(context, alarm.id);
		if (alarm.enabled) {
			AlarmInstance instance = AlarmInstance.addInstance(context.getContentResolver(), alarm.createInstanceAfter(Calendar.getInstance()));
			scheduleInstance(context, instance);
		}
	}

	/**
	 * Cancels and deletes every instance of the alarm.
	 */
	public static void deleteInstances(Context context, long alarmId) {
		ContentResolver cr = context.getContentResolver();
		for (AlarmInstance instance : AlarmInstance.getInstances(cr, alarmId)) {
			cancelInstance(context, instance);
			AlarmInstance.deleteInstance(cr, instance.mId);
		}
	}

	private static PendingIntent createFireIntent(Context context, AlarmInstance instance) {
		Intent intent = createStateChangeIntent(context, FIRE_TAG, instance, AlarmInstance.FIRED_STATE);
		return PendingIntent.getBroadcast(context, (int) instance.mId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void scheduleInstance(Context context, AlarmInstance instance) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = createFireIntent(context, instance);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(instance.mTime, null), operation);
		} else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, instance.mTime, operation);
		}
	}

	private static void cancelInstance(Context context, AlarmInstance instance) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(createFireIntent(context, instance));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ContentResolver cr = context.getContentResolver();
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			for (AlarmInstance instance : AlarmInstance.getInstances(cr, -1)) {
				scheduleInstance(context, instance);
			}
			return;
		}
		if (!CHANGE_STATE_ACTION.equals(intent.getAction()) || !intent.hasExtra(ALARM_STATE_EXTRA)) {
			return;
		}
		AlarmInstance instance = AlarmInstance.getInstance(cr, intent.getLongExtra(ALARM_ID_EXTRA, -1));
		if (instance == null) {
			return;
		}
		int state = intent.getIntExtra(ALARM_STATE_EXTRA, AlarmInstance.SILENT_STATE);
		if (state == AlarmInstance.FIRED_STATE) {
			instance.mAlarmState = state;
			AlarmInstance.updateInstance(cr, instance);
			context.startService(new Intent(context, AlarmService.class));
			Intent ring = new Intent(ALARM_TRIGGERED_ACTION);
			ring.setClassName(context, RINGING_ACTIVITY);
			ring.putExtra(ALARM_TRIGGERED_ID_EXTRA, instance.mId);
			ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ring);
		} else if (state == AlarmInstance.SNOOZE_STATE) {
			context.stopService(new Intent(context, AlarmService.class));
			cancelInstance(context, instance);
			instance.mTime = System.currentTimeMillis() + SNOOZE_MINUTES * 60 * 1000L;
			instance.mAlarmState = state;
			AlarmInstance.updateInstance(cr, instance);
			scheduleInstance(context, instance);
		} else if (state == AlarmInstance.DISMISSED_STATE) {
			context.stopService(new Intent(context, AlarmService.class));
			cancelInstance(context, instance);
			AlarmInstance.deleteInstance(cr, instance.mId);
			Alarm alarm = Alarm.getAlarm(cr, instance.mAlarmId);
			if (alarm != null) {
				alarm.enabled = false;
				Alarm.updateAlarm(cr, alarm);
			}
		}
	}
}
