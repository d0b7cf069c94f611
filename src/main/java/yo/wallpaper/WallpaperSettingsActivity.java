/*
 * Lets the user edit the live wallpaper's options in a preference fragment that replaces the
 * activity's content. On create the fragment inflates the preferences, gives each a localized
 * title and fills the landscape list from the favourite landscapes. On resume it loads every
 * preference from OptionsWallpaper and OptionsWallpaperInspector, and on pause it writes them all
 * back and applies the options, so edits take effect only when the screen pauses. The first
 * landscape entry stands for no selected landscape: onPause saves it as null, and onResume maps a
 * null landscape back to it.
 */
package yo.wallpaper;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.preference.PreferenceFragment;

import java.util.ArrayList;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.ui.options.AbstractSettingsActivity;
import yo.host.ui.options.SoundPreference;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.model.options.OptionsWallpaperInspector;

/**
 * The live wallpaper's settings, opened from the system's wallpaper picker: the landscape, animation,
 * parallax, sound volume, the shift above the launch bar, the inspector and the widgets offer.
 */
public class WallpaperSettingsActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replacing what is in android.R.id.content lets the fragment fill the window, and when
		// the activity is recreated it swaps out any restored fragment instead of stacking a
		// second one on top.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyFragment()).commit();
		// The title puts the platform's name before the localized word.
		setTitle("Android " + RsLocale.get("Wallpaper"));
	}

	/**
	 * Shows the wallpaper options and saves them on pause.
	 */
	public static class MyFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The preferences must be inflated before any findPreference call; each key used in
			// this class must exist in this resource, or findPreference returns null and the call
			// on it throws.
			addPreferencesFromResource(R.xml.wallpaper_settings);
			findPreference("landscape").setTitle(RsLocale.get("Landscape"));
			findPreference("dynamic").setTitle(RsLocale.get("Animation"));
			findPreference("parallax").setTitle(RsLocale.get("Parallax effect"));
			findPreference("parallax").setSummary(RsLocale.get("An illusion of 3D space when you tilt the device"));
			findPreference("sound").setTitle(RsLocale.get("Sound"));
			findPreference("shift").setTitle(RsLocale.get("Lift the landscape above the launch bar"));
			findPreference("inspector").setTitle(RsLocale.get("Weather"));
			findPreference("widgets_box").setTitle(RsLocale.get("Offer widgets"));
			// The landscape list is filled once per fragment creation, so favourites changed while
			// the screen is open show up only when the fragment is created again.
			fillLandscapes((ListPreference) findPreference("landscape"));
		}

		/**
		 * The first entry keeps the landscape of the home location; the others are the favourite
		 * landscapes.
		 */
		private void fillLandscapes(ListPreference preference) {
			// Slot 0 of both arrays is kept for the home location's entry, so the favourites shift
			// up by one; with two favourite ids the arrays have length 3 and the ids land at 1 and
			// 2.
			ArrayList<String> ids = Host.geti().getModel().getFavoriteLandscapes().getIds();
			CharSequence[] names = new CharSequence[ids.size() + 1];
			CharSequence[] values = new CharSequence[ids.size() + 1];
			names[0] = RsLocale.get("Location landscape");
			values[0] = "";
			for (int i = 0; i < ids.size(); i++) {
				String id = ids.get(i);
				LandscapeInfo info = LandscapeInfoCollection.geti().get(id);
				// An id that the collection does not know, or that has no name, is shown as the
				// raw id.
				names[i + 1] = info != null && info.getName() != null ? info.getName() : id;
				values[i + 1] = id;
			}
			preference.setEntries(names);
			preference.setEntryValues(values);
			preference.setDialogTitle(RsLocale.get("Landscape"));
		}

		@Override
		public void onResume() {
			super.onResume();
			String landscapeId = OptionsWallpaper.getSelectedLandscape();
			ListPreference landscape = (ListPreference) findPreference("landscape");
			// A null saved landscape selects the first entry.
			landscape.setValue(landscapeId == null ? "" : landscapeId);
			// The summary is set after the value so it shows the chosen entry's name;
			// ListPreference.getEntry gives null when the value matches no entry, for example a
			// saved landscape that is no longer a favourite.
			landscape.setSummary(landscape.getEntry());
			((CheckBoxPreference) findPreference("dynamic")).setChecked(OptionsWallpaper.isDynamicMode());
			((CheckBoxPreference) findPreference("parallax")).setChecked(OptionsWallpaper.isParallaxEnabled());
			// The volume is a 0..1 fraction, the slider works in whole percent.
			((SoundPreference) findPreference("sound")).setValue((int) (OptionsWallpaper.getSoundVolume() * 100));
			((CheckBoxPreference) findPreference("shift")).setChecked(OptionsWallpaper.isShiftEnabled());
			((CheckBoxPreference) findPreference("inspector")).setChecked(OptionsWallpaperInspector.isVisible());
			((CheckBoxPreference) findPreference("widgets_box")).setChecked(OptionsWallpaper.isShowWidgetsBox());
		}

		@Override
		public void onPause() {
			super.onPause();
			String landscapeId = ((ListPreference) findPreference("landscape")).getValue();
			// An empty value, or no value at all, is saved as null, the opposite of the mapping in
			// onResume.
			OptionsWallpaper.setSelectedLandscape(landscapeId == null || landscapeId.length() == 0 ? null : landscapeId);
			OptionsWallpaper.setDynamicMode(((CheckBoxPreference) findPreference("dynamic")).isChecked());
			OptionsWallpaper.setParallaxEnabled(((CheckBoxPreference) findPreference("parallax")).isChecked());
			SoundPreference sound = (SoundPreference) findPreference("sound");
			// Dividing by 100.0f keeps the fraction: a slider at 75 saves 0.75, where integer
			// division would save 0.
			OptionsWallpaper.setSoundVolume(sound.getValue() / 100.0f);
			sound.clean();
			OptionsWallpaper.setShiftEnabled(((CheckBoxPreference) findPreference("shift")).isChecked());
			OptionsWallpaperInspector.setVisible(((CheckBoxPreference) findPreference("inspector")).isChecked());
			OptionsWallpaper.setShowWidgetsBox(((CheckBoxPreference) findPreference("widgets_box")).isChecked());
			// Called once, after every setter above has run.
			Options.geti().apply();
		}
	}
}
