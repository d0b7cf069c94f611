/*
 * Drives the alarm list screen as a user would and watches for rings, with the shadow AlarmManager
 * firing due alarms as the main looper's clock is advanced. setAlarmIn adds an alarm through the
 * add button and time picker at a time relative to the shadow clock, and returns the list activity
 * for more clicks. ringAfter advances the clock and returns the activity start a ring makes, or
 * null. The tests read alarm and instance rows back through the content resolver to check snooze,
 * dismiss, switch-off, delete, the roll to the next day and the picked ringtone.
 */
package yo.host.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.deskclock.alarms.AlarmStateManager;
import com.android.deskclock.provider.Alarm;
import com.android.deskclock.provider.AlarmInstance;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import yo.app.lib.R;

/**
 * The alarm clock's job: an alarm set in the list a minute ahead rings (the ringing screen
 * opens with the instance id), snooze rings it again later, dismiss ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
	private final Application myApp = RuntimeEnvironment.getApplication();
	private final ContentResolver myResolver = myApp.getContentResolver();

	@Before
	public void setUp() {
		// Alarms go off when the clock passes them.
		ShadowAlarmManager.setAutoSchedule(true);
	}

	/**
	 * The picker takes only hour and minute, so seconds drop: at 10:30:40, setAlarmIn(1) sets
	 * 10:31, 20 seconds away, and setAlarmIn(-1) sets 10:29, already past.
	 */
	private AlarmListActivity setAlarmIn(int minutes) {
		AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		activity.findViewById(R.id.fab).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The clock the app reads under Robolectric, which idleFor() advances.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(ShadowSystem.currentTimeMillis());
		at.add(Calendar.MINUTE, minutes);
		dialog.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm click posted, so the alarm exists before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Intent ringAfter(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		// getNextStartedActivity consumes the start, so one ring is returned once; null means
		// nothing was started.
		return shadowOf(myApp).getNextStartedActivity();
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) myApp.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void alarmRingsThenSnoozesThenIsDismissed() {
		setAlarmIn(1);
		List<Alarm> alarms = Alarm.getAlarms(myResolver);
		assertEquals(1, alarms.size());
		// peek does not consume, and nothing may ring before the clock moves.
		assertNull(shadowOf(myApp).peekNextStartedActivity());

		Intent ring = ringAfter(Duration.ofMinutes(1));
		assertNotNull(ring);
		assertEquals("com.trigg.alarmclock.ACTION_ALARM_TRIGGERED", ring.getAction());
		assertEquals("yo.app.activity.AppActivity", ring.getComponent().getClassName());
		// The ring carries the instance id in its _id extra.
		AlarmInstance instance = AlarmInstance.getInstance(myResolver, ring.getLongExtra("_id", -1));
		assertEquals(alarms.get(0).id, instance.mAlarmId);
		assertEquals(RingtonePickerActivity.YO_WINDOW_STUB_URL, instance.mRingtone);

		myApp.sendBroadcast(AlarmStateManager.createStateChangeIntent(myApp, "SNOOZE_TAG", instance, AlarmInstance.SNOOZE_STATE));
		// With SNOOZE_MINUTES of n, there is no ring after n - 1 minutes, then one after the nth.
		assertNull(ringAfter(Duration.ofMinutes(AlarmStateManager.SNOOZE_MINUTES - 1)));
		Intent again = ringAfter(Duration.ofMinutes(1));
		// The snooze re-rings the same instance rather than a new one.
		assertEquals(instance.mId, again.getLongExtra("_id", -1));

		myApp.sendBroadcast(AlarmStateManager.createStateChangeIntent(myApp, "DISMISS_TAG", instance, AlarmInstance.DISMISSED_STATE));
		// Handles the dismiss broadcast before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AlarmInstance.getInstance(myResolver, instance.mId));
		assertNull(alarmManager().peekNextScheduledAlarm());
		// Dismissing keeps the alarm row but switched off, so it does not come back the next day,
		// as the day-long wait below confirms.
		assertFalse(Alarm.getAlarm(myResolver, instance.mAlarmId).enabled);
		assertNull(ringAfter(Duration.ofDays(1)));
	}

	@Test
	public void switchedOffOrDeletedAlarmDoesNotRing() {
		AlarmListActivity activity = setAlarmIn(1);
		activity.findViewById(R.id.onoff).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Alarm.getAlarms(myResolver).get(0).enabled);
		assertNull(ringAfter(Duration.ofMinutes(2)));

		// Switched back on before the delete, so the delete itself must clear the scheduled alarm.
		activity.findViewById(R.id.onoff).performClick();
		activity.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Alarm.getAlarms(myResolver).size());
		assertNull(alarmManager().peekNextScheduledAlarm());
		assertNull(ringAfter(Duration.ofDays(1)));
	}

	@Test
	public void timePassedTodayRingsTomorrow() {
		setAlarmIn(-1);
		// From a time set a minute back, the next ring is nearly 24 hours away: none within 23
		// hours, one within the hour after.
		assertNull(ringAfter(Duration.ofHours(23)));
		assertNotNull(ringAfter(Duration.ofHours(1)));
	}

	@Test
	public void pickedRingtoneIsWhatTheAlarmRings() {
		AlarmListActivity activity = setAlarmIn(1);
		activity.findViewById(R.id.choose_ringtone).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		RingtonePickerActivity picker = Robolectric.buildActivity(RingtonePickerActivity.class, pick).setup().get();
		ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Picks the third row; its result intent is then handed back to the list as if the picker
		// had finished.
		shadowOf(list).performItemClick(2);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		Intent ring = ringAfter(Duration.ofMinutes(1));
		assertEquals("", AlarmInstance.getInstance(myResolver, ring.getLongExtra("_id", -1)).mRingtone);
	}
}
