package yo.host.ui.options;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;

/**
 * Redeem a code, restore purchases and send a report. Each choice closes the screen with its
 * result code, and the main screen acts on it.
 */
public class AdvancedActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment replaces the whole content view.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyFragment()).commit();
		setTitle(RsLocale.get("Advanced"));
	}

	/**
	 * Maps each preference to the result code that SettingsActivity passes on.
	 */
	public static class MyFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.advanced_settings);
			// The keys must exist in advanced_settings; findPreference returns null otherwise and
			// bind throws.
			bind("redeem_code", "Redeem Code");
			bind("restore_privileges", "Restore Privileges");
			bind("send_report", "Send Report");
		}

		private void bind(String key, String title) {
			Preference preference = findPreference(key);
			// Titles go through RsLocale so they follow the loaded translation.
			preference.setTitle(RsLocale.get(title));
			preference.setOnPreferenceClickListener(this);
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			String key = preference.getKey();
			// Any key other than the two below gives the send-report result.
			int result = SettingsActivity.RESULT_SEND_REPORT_CODE;
			if ("redeem_code".equals(key)) {
				result = SettingsActivity.RESULT_REDEEM_CODE;
			} else if ("restore_privileges".equals(key)) {
				result = SettingsActivity.RESULT_RESTORE_PRIVILEGES_CODE;
			}
			// The result is set before finish so SettingsActivity receives it.
			getActivity().setResult(result);
			getActivity().finish();
			return true;
		}
	}
}
