package yo.daydream;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;
import yo.host.model.options.Options;
import yo.host.ui.options.AbstractSettingsActivity;
import yo.host.ui.options.SoundPreference;

/**
 * The daydream's settings as the system's Daydream screen opens them (named in xml/dream_info):
 * sound volume, full screen and night mode, kept in OptionsDream.
 */
public class DreamSettingsActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is set with replace, so a recreated activity does not stack a second
		// fragment.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyFragment()).commit();
		setTitle(RsLocale.get("Daydream"));
	}

	/**
	 * Shows the dream options and saves them on pause.
	 */
	public static class MyFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.dream_settings);
			// These keys must match those in dream_settings. findPreference returns null for an
			// unknown key.
			findPreference("sound").setTitle(RsLocale.get("Sound"));
			findPreference("fullscreen").setTitle(RsLocale.get("Full Screen"));
			findPreference("nightMode").setTitle(RsLocale.get("Night mode"));
		}

		@Override
		public void onResume() {
			// Values are read on every resume. The volume is truncated, so 0.756 shows as 75.
			super.onResume();
			// The stored volume is a 0..1 fraction and the slider works in whole percent.
			((SoundPreference) findPreference("sound")).setValue((int) (OptionsDream.getSoundVolume() * 100));
			((CheckBoxPreference) findPreference("fullscreen")).setChecked(OptionsDream.isFullscreen());
			((CheckBoxPreference) findPreference("nightMode")).setChecked(OptionsDream.isNightMode());
		}

		@Override
		public void onPause() {
			super.onPause();
			SoundPreference soundPreference = (SoundPreference) findPreference("sound");
			// Whole percent back to a fraction: 75 becomes 0.75, so a stored 0.756 returns as 0.75
			// after a visit.
			OptionsDream.setSoundVolume(soundPreference.getValue() / 100.0f);
			soundPreference.clean();
			OptionsDream.setFullscreen(((CheckBoxPreference) findPreference("fullscreen")).isChecked());
			OptionsDream.setNightMode(((CheckBoxPreference) findPreference("nightMode")).isChecked());
			// Applied once after all three values are set.
			Options.geti().apply();
		}
	}
}
