/*
 * A single list of ringtone choices is built from three fixed entries followed by the device's
 * alarm tones. The value behind each row is kept in `myValues`, in the same order as the titles.
 * The row matching the incoming value is pre-checked, and a tap returns that row's value and
 * closes the screen.
 */
package yo.host.ui.alarm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import yo.app.lib.R;

/**
 * Picks an alarm's ringtone: the landscape's own sound (YO_WINDOW_STUB_URL, which the ringing
 * screen plays itself), the default alarm sound (null), silence ("") or one of the device's
 * alarm tones (its URI). In and out through EXTRA_RINGTONE.
 */
public class RingtonePickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/** Stands for "the landscape's sound" in place of a ringtone URI. */
	public static final String YO_WINDOW_STUB_URL = "landscape-sound:";
	public static final String EXTRA_RINGTONE = "ringtone";

	/**
	 * Parallel to the titles shown, so row i returns `myValues.get(i)`. It holds null for the
	 * default sound and "" for silence.
	 */
	private final List<String> myValues = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ringtone);
		List<String> titles = new ArrayList<>();
		add(titles, getString(R.string.alarm_landscape_sound), YO_WINDOW_STUB_URL);
		add(titles, getString(R.string.default_ringtone_setting_title), null);
		add(titles, getString(R.string.silent_alarm_summary), "");
		RingtoneManager manager = new RingtoneManager(this);
		manager.setType(RingtoneManager.TYPE_ALARM);
		Cursor cursor = manager.getCursor();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each device alarm tone's value is its URI as a string, and its title comes from
				// the cursor's title column.
				add(titles, cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), manager.getRingtoneUri(cursor.getPosition()).toString());
			}
		}

		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
		// `indexOf` finds a null input at the default row, because `ArrayList` matches null
		// entries. A value not in the list gives -1, which `max` turns into 0, the landscape-sound
		// row.
		list.setItemChecked(Math.max(0, myValues.indexOf(getIntent().getStringExtra(EXTRA_RINGTONE))), true);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	/**
	 * Adds to both lists together, which keeps titles and values aligned by index.
	 */
	private void add(List<String> titles, String title, String value) {
		titles.add(title);
		myValues.add(value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// The position maps straight to the value, which may be null for the default sound.
		result.putExtra(EXTRA_RINGTONE, myValues.get(position));
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * What the user sees for a ringtone value.
	 */
	public static String getTitle(Context context, String ringtone) {
		// The stub is checked before null and empty, and null is checked before `isEmpty`, so each
		// special value is matched before the URI case.
		if (YO_WINDOW_STUB_URL.equals(ringtone)) {
			return context.getString(R.string.alarm_landscape_sound);
		}
		if (ringtone == null) {
			return context.getString(R.string.default_ringtone_setting_title);
		}
		if (ringtone.isEmpty()) {
			return context.getString(R.string.silent_alarm_summary);
		}
		// Any other value is treated as a ringtone URI. If the system cannot resolve it, the raw
		// string itself is shown.
		Ringtone tone = RingtoneManager.getRingtone(context, Uri.parse(ringtone));
		return tone == null ? ringtone : tone.getTitle(context);
	}
}
