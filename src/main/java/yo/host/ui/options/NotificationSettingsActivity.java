/*
 * A preference fragment from `notification_settings` shows three checkboxes. Their titles are
 * localised in code, they are filled from `OptionsNotification` on resume and written back on
 * pause, followed by one `Options` apply.
 */
package yo.host.ui.options;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsNotification;

/**
 * The temperature notification's settings: on or off, the temperature in the status bar, and
 * whether it shows on the lock screen.
 */
public class NotificationSettingsActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyFragment()).commit();
		setTitle(RsLocale.get("Notification"));
	}

	/**
	 * Shows the options' notification flags and saves them on pause.
	 */
	public static class MyFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.notification_settings);
			// These titles override whatever the XML gives, so they follow the app's own locale
			// strings.
			findPreference("enable").setTitle(RsLocale.get("Notification"));
			findPreference("temperature").setTitle(RsLocale.get("Temperature in Status Bar"));
			findPreference("lock_screen").setTitle(RsLocale.get("Show on lock screen"));
		}

		@Override
		public void onResume() {
			// Values are read on every resume, so the boxes always match the options, including
			// changes made by other screens.
			super.onResume();
			((CheckBoxPreference) findPreference("enable")).setChecked(OptionsNotification.isNotificationsEnabled());
			((CheckBoxPreference) findPreference("temperature")).setChecked(OptionsNotification.isTemperatureEnabled());
			((CheckBoxPreference) findPreference("lock_screen")).setChecked(OptionsNotification.showOnLockScreen());
		}

		@Override
		public void onPause() {
			super.onPause();
			// All three flags are written back together on pause, changed or not. Leaving the
			// screen is the only point where edits are saved.
			OptionsNotification.setNotificationsEnabled(((CheckBoxPreference) findPreference("enable")).isChecked());
			OptionsNotification.setTemperatureEnabled(((CheckBoxPreference) findPreference("temperature")).isChecked());
			OptionsNotification.setShowOnLockScreen(((CheckBoxPreference) findPreference("lock_screen")).isChecked());
			// Stores the three notification flags in one apply after all the setters.
			Options.geti().apply();
		}
	}
}
