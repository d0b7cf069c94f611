/*
 * Loads the debug checkboxes from `debug_settings`. `onResume` fills them from `OptionsDebug`, and
 * `onPause` writes every flag back and applies the options once, so each visit reads fresh values
 * and saves only when the screen is left.
 */
package yo.host.ui.options;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.support.v4.preference.PreferenceFragment;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;

/**
 * The debug flags of the options, offered in Settings only in debug mode.
 */
public class DebugSettingsActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyFragment()).commit();
		setTitle(RsLocale.get("Debug"));
	}

	/**
	 * Shows the debug flags and saves them on pause.
	 */
	public static class MyFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.debug_settings);
		}

		@Override
		public void onResume() {
			super.onResume();
			// Reading on each resume, rather than once on create, keeps the boxes in step with
			// flags changed elsewhere.
			check("debug_mode").setChecked(OptionsDebug.isDebugMode());
			check("panel").setChecked(OptionsDebug.isPanelVisible());
			check("fps_counter").setChecked(OptionsDebug.isFpsCounterVisible());
			check("virtual_reality").setChecked(OptionsDebug.isVirtualReality());
			// The keys "a", "b" and "c" map one to one onto `OptionsDebug`'s `a`, `b` and `c`
			// flags.
			check("a").setChecked(OptionsDebug.a());
			check("b").setChecked(OptionsDebug.b());
			check("c").setChecked(OptionsDebug.c());
		}

		@Override
		public void onPause() {
			super.onPause();
			// Every flag is written whether or not it changed. The keys must match the checkbox
			// keys in `debug_settings`.
			OptionsDebug.setDebugMode(check("debug_mode").isChecked());
			OptionsDebug.setPanelVisible(check("panel").isChecked());
			OptionsDebug.setFpsCounterVisible(check("fps_counter").isChecked());
			OptionsDebug.setVirtualReality(check("virtual_reality").isChecked());
			OptionsDebug.setA(check("a").isChecked());
			OptionsDebug.setB(check("b").isChecked());
			OptionsDebug.setC(check("c").isChecked());
			// A single `apply` after all the setters stores the whole set of changes at once.
			Options.geti().apply();
		}

		/**
		 * Assumes every key names a `CheckBoxPreference` in the XML.
		 */
		private CheckBoxPreference check(String key) {
			return (CheckBoxPreference) findPreference(key);
		}
	}
}
