/*
 * Opens the wallpaper settings activity with the shared weather server running, changes three
 * preferences on its fragment, then pauses the activity and checks that the options hold the new
 * values.
 */
package yo.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.preference.PreferenceFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.SharedServer;
import host.server.WeatherServer;
import yo.host.Host;
import yo.lib.landscape.NativeLandscapes;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.model.options.OptionsWallpaperInspector;

/**
 * The wallpaper settings opened from the app's settings: changed entries are in the options
 * when the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, before any activity is built.
		ourServer = SharedServer.start();
	}

	@Test
	public void settingsScreenSavesOptions() {
		String landscapeId = NativeLandscapes.ID_LANDSCAPE_TOWN;
		// The landscape becomes a favourite before the activity is built, so the screen already
		// has it when it sets up.
		Host.geti().getModel().getFavoriteLandscapes().add(landscapeId);
		ActivityController<WallpaperSettingsActivityForApp> controller =
			Robolectric.buildActivity(WallpaperSettingsActivityForApp.class).setup();
		PreferenceFragment fragment = (PreferenceFragment) controller.get().getSupportFragmentManager()
			.findFragmentById(android.R.id.content);
		// Dynamic mode starts checked, so unchecking it below is a real change.
		assertTrue(((CheckBoxPreference) fragment.findPreference("dynamic")).isChecked());

		((ListPreference) fragment.findPreference("landscape")).setValue(landscapeId);
		((CheckBoxPreference) fragment.findPreference("dynamic")).setChecked(false);
		((CheckBoxPreference) fragment.findPreference("inspector")).setChecked(true);
		// Pausing is where the test expects the changed preferences to reach the options; the
		// assertions read them back afterwards.
		controller.pause();

		assertEquals(landscapeId, OptionsWallpaper.getSelectedLandscape());
		assertFalse(OptionsWallpaper.isDynamicMode());
		assertTrue(OptionsWallpaperInspector.isVisible());
	}
}
