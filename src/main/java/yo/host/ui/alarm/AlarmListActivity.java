/*
 * Every action in this screen ends with a call to `reload`, which reads all alarms from the alarm
 * provider and redraws the list. Edits go through `save`, which stores the alarm, schedules it and
 * reloads. A ringtone change is a round trip through `RingtonePickerActivity`: the alarm's id is
 * kept in `myRingtoneAlarmId` and in the saved instance state, and it is used again when the
 * result comes back.
 */
package yo.host.ui.alarm;

import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.deskclock.alarms.AlarmStateManager;
import com.android.deskclock.provider.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yo.app.lib.R;

/**
 * The alarm clock: lists the alarms with their time, on/off switch, ringtone and vibrate box.
 * "Add" asks a time for a new alarm (on, ringing with the landscape's sound), a tap on an
 * alarm's time changes it, the ringtone opens RingtonePickerActivity and the delete button
 * removes the alarm. Every change is stored and the alarm rescheduled at once.
 */
public class AlarmListActivity extends AppCompatActivity {
	/**
	 * Request code that `onActivityResult` matches to recognise the picker's answer.
	 */
	private static final int RC_RINGTONE = 1;
	private static final String STATE_RINGTONE_ALARM_ID = "ringtoneAlarmId";

	private final List<Alarm> myAlarms = new ArrayList<>();
	private AlarmAdapter myAdapter;
	/**
	 * Id of the alarm whose ringtone is being picked, or -1 when none is. The picker's result
	 * carries only the ringtone, so this id is the only link back to the alarm.
	 */
	private long myRingtoneAlarmId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the pending ringtone alarm id, so a picker result that arrives after the
			// activity is recreated still finds its alarm.
			myRingtoneAlarmId = savedInstanceState.getLong(STATE_RINGTONE_ALARM_ID, -1);
		}
		setContentView(R.layout.alarms_list);
		setTitle(R.string.alarm_list_title);
		// The support action bar can be null under a theme without one, so the up button is set
		// only when it exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		ListView list = (ListView) findViewById(R.id.alarms_list);
		// The list shows this view instead of rows whenever the adapter's count is 0.
		list.setEmptyView(findViewById(R.id.alarms_empty_view));
		myAdapter = new AlarmAdapter();
		list.setAdapter(myAdapter);
		findViewById(R.id.fab).setOnClickListener(v -> addAlarm());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The alarms are read again each time the screen returns, including after the ringtone
		// picker closes.
		reload();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(STATE_RINGTONE_ALARM_ID, myRingtoneAlarmId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void reload() {
		myAlarms.clear();
		// The whole list is replaced from the provider, so rows always show the stored state
		// rather than in-memory edits.
		myAlarms.addAll(Alarm.getAlarms(getContentResolver()));
		myAdapter.notifyDataSetChanged();
	}

	private void addAlarm() {
		Calendar now = Calendar.getInstance();
		// The time picker starts at the current hour and minute and follows the device's
		// 12/24-hour setting. Cancelling the dialog adds nothing.
		new TimePickerDialog(this, (view, hour, minutes) -> {
			Alarm alarm = new Alarm(hour, minutes);
			// A new alarm rings with the landscape's sound by default.
			alarm.ringtone = RingtonePickerActivity.YO_WINDOW_STUB_URL;
			Alarm.addAlarm(getContentResolver(), alarm);
			AlarmStateManager.setupAlarm(this, alarm);
			reload();
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show();
	}

	private void editTime(Alarm alarm) {
		// Choosing a new time also switches the alarm on, even if it was off.
		new TimePickerDialog(this, (view, hour, minutes) -> {
			alarm.hour = hour;
			alarm.minutes = minutes;
			alarm.enabled = true;
			save(alarm);
		}, alarm.hour, alarm.minutes, DateFormat.is24HourFormat(this)).show();
	}

	/**
	 * Shared by every edit path: time, on/off, vibrate and ringtone.
	 */
	private void save(Alarm alarm) {
		Alarm.updateAlarm(getContentResolver(), alarm);
		AlarmStateManager.setupAlarm(this, alarm);
		reload();
	}

	private void deleteAlarm(Alarm alarm) {
		// Scheduled instances of the alarm are cleared before its stored row is deleted.
		AlarmStateManager.deleteInstances(this, alarm.id);
		Alarm.deleteAlarm(getContentResolver(), alarm.id);
		reload();
	}

	private void chooseRingtone(Alarm alarm) {
		// Stored before the picker starts, because only this id ties the returned ringtone to an
		// alarm.
		myRingtoneAlarmId = alarm.id;
		Intent intent = new Intent(this, RingtonePickerActivity.class);
		intent.putExtra(RingtonePickerActivity.EXTRA_RINGTONE, alarm.ringtone);
		startActivityForResult(intent, RC_RINGTONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker (not `RESULT_OK`) and a result without
		// data.
		if (requestCode != RC_RINGTONE || resultCode != RESULT_OK || data == null) {
			return;
		}
		ContentResolver cr = getContentResolver();
		// The alarm is read again by id because it may have been deleted while the picker was
		// open. In that case it is null and nothing is saved.
		Alarm alarm = Alarm.getAlarm(cr, myRingtoneAlarmId);
		if (alarm != null) {
			// A null extra is a valid choice here: it means the default alarm sound.
			alarm.ringtone = data.getStringExtra(RingtonePickerActivity.EXTRA_RINGTONE);
			save(alarm);
		}
	}

	/**
	 * One alarm_time row per alarm.
	 */
	private class AlarmAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return myAlarms.size();
		}

		@Override
		public Alarm getItem(int position) {
			return myAlarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return myAlarms.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list passes one, and otherwise inflates `alarm_time`.
			View view = convertView != null ? convertView : LayoutInflater.from(AlarmListActivity.this).inflate(R.layout.alarm_time, parent, false);
			Alarm alarm = getItem(position);

			TextView time = (TextView) view.findViewById(R.id.digital_clock);
			// Only the hour and minute are set on today's calendar. The date is irrelevant because
			// only the time is formatted, in the device's 12- or 24-hour style.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, alarm.hour);
			c.set(Calendar.MINUTE, alarm.minutes);
			time.setText(DateFormat.getTimeFormat(AlarmListActivity.this).format(c.getTime()));
			time.setOnClickListener(v -> editTime(alarm));

			CompoundButton onOff = (CompoundButton) view.findViewById(R.id.onoff);
			// The old listener is removed before `setChecked`. Otherwise, on a recycled row, the
			// previous alarm's listener would fire and save that alarm with this alarm's state.
			onOff.setOnCheckedChangeListener(null);
			onOff.setChecked(alarm.enabled);
			onOff.setOnCheckedChangeListener((button, checked) -> {
				alarm.enabled = checked;
				save(alarm);
			});

			TextView ringtone = (TextView) view.findViewById(R.id.choose_ringtone);
			ringtone.setText(RingtonePickerActivity.getTitle(AlarmListActivity.this, alarm.ringtone));
			ringtone.setOnClickListener(v -> chooseRingtone(alarm));

			CompoundButton vibrate = (CompoundButton) view.findViewById(R.id.vibrate_onoff);
			// Detached for the same reason as the on/off switch: so filling a recycled row does
			// not save the wrong alarm.
			vibrate.setOnCheckedChangeListener(null);
			vibrate.setChecked(alarm.vibrate);
			vibrate.setOnCheckedChangeListener((button, checked) -> {
				alarm.vibrate = checked;
				save(alarm);
			});

			view.findViewById(R.id.delete).setOnClickListener(v -> deleteAlarm(alarm));
			return view;
		}
	}
}
