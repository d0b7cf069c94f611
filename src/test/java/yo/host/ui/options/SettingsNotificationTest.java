package yo.host.ui.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.SharedServer;
import rs.lib.RsSystemContext;
import rs.lib.json.JsonUtil;
import rs.lib.unit.UnitManager;
import yo.app.lib.R;
import yo.daydream.DreamSettingsActivityForApp;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.ui.alarm.AlarmListActivity;
import yo.wallpaper.WallpaperSettingsActivityForApp;

/**
 * The temperature notification, switched on in its settings screen, shows the server stand-in's
 * temperature in the unit system chosen in the units screen (opened from Settings); Settings opens
 * its sub-screens and saves the sound, parallax and full-screen choices.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationTest {

	@BeforeClass
	public static void startServer() throws Exception {
		SharedServer.start();
	}

	/**
	 * Runs what is still posted to the main looper: Robolectric drops it at the end of a test, and
	 * the engine's main-thread Deferrer, a process singleton, would then wait for a posted apply
	 * that never comes in the next test of this JVM.
	 */
	@After
	public void drainMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The temperature text of the notification on show, or null.
	 */
	static String notificationTemperature() {
		Context c = RsSystemContext.geti().getContext();
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads only the first notification; null when none shows.
		if (shadowOf(nm).getAllNotifications().isEmpty()) return null;
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Inflates the RemoteViews to read the text the user sees.
		return ((TextView) n.contentView.apply(c, null).findViewById(R.id.temperature)).getText().toString();
	}

	static boolean isTemperature(String text) {
		// A whole number with an optional sign, then a degree sign and anything after, e.g.
		// "+12°C".
		return text != null && text.matches("[+-]?\\d+°.*");
	}

	static boolean await(BooleanSupplier condition) throws InterruptedException {
		// Advances the main looper by 50 ms and also sleeps 50 ms, so work on other threads can
		// progress too: at most 300 rounds, about 15 s of real time.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Checks or unchecks the notification switch in its settings screen and leaves the screen.
	 */
	static void setNotificationEnabled(boolean enabled) {
		ActivityController<NotificationSettingsActivity> screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup();
		NotificationSettingsActivity.MyFragment fragment = (NotificationSettingsActivity.MyFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		((CheckBoxPreference) fragment.findPreference("enable")).setChecked(enabled);
		// Taken through pause, stop and destroy, so whatever the screen does on leaving runs, as
		// when the user goes back.
		screen.pause().stop().destroy();
	}

	/**
	 * Picks a unit system in the units screen's dialog, opened from Settings, and goes back to
	 * Settings and leaves it.
	 */
	static void selectUnitSystem(String id) {
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Settings is paused under the units screen and resumed after it, as when the units screen
		// is opened from Settings and left.
		settings.pause();
		ActivityController<UnitsSettingsActivity> units = Robolectric.buildActivity(UnitsSettingsActivity.class).setup();
		UnitsSettingsActivity.MyFragment fragment = (UnitsSettingsActivity.MyFragment) units.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.findPreference("unit_system").getOnPreferenceClickListener().onPreferenceClick(fragment.findPreference("unit_system"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog lists systems in UNIT_SYSTEM_IDS order, so the id's index is its row.
		int index = java.util.Arrays.asList(UnitsSettingsActivity.UNIT_SYSTEM_IDS).indexOf(id);
		shadowOf(dialog).clickOnItem(index);
		units.pause().stop().destroy();
		settings.resume().pause().stop().destroy();
	}

	/**
	 * The row of the preference with this key in the settings list.
	 */
	static int row(ListView list, String key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows that are not preferences are skipped. A key not shown fails the test.
			if (list.getAdapter().getItem(i) instanceof Preference && key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) return i;
		}
		throw new AssertionError(key + " is not shown");
	}

	/**
	 * Clicks the preference with this key in the settings list, the way a user taps its row.
	 */
	static void click(SettingsActivity.MyFragment fragment, String key) {
		ListView list = (ListView) fragment.getView();
		int row = row(list, key);
		list.performItemClick(null, row, row);
	}

	/**
	 * The options file as last written, or null while it is missing or half written.
	 */
	static JSONObject savedOptions() {
		try {
			// Reading can fail mid-write; null makes the caller poll again.
			return JsonUtil.load(new File(Options.geti().path));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each entry of Settings (the debug one shows in debug mode) starts its screen, which shows.
	 */
	@Test
	public void eachSubScreenOpensFromSettings() throws Exception {
		// Set first, because the debug entry shows only in debug mode.
		OptionsDebug.setDebugMode(true);
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity.MyFragment fragment = (SettingsActivity.MyFragment) settings.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		// keys and screens are parallel: the i-th key must start the i-th class.
		String[] keys = {"units", "notification", "alarm_clock", "wallpaper", "dream", "advanced", "debug", "about"};
		Class<?>[] screens = {UnitsSettingsActivity.class, NotificationSettingsActivity.class, AlarmListActivity.class, WallpaperSettingsActivityForApp.class,
				DreamSettingsActivityForApp.class, AdvancedActivity.class, DebugSettingsActivity.class, AboutActivity.class};
		for (int i = 0; i < keys.length; i++) {
			click(fragment, keys[i]);
			Intent intent = shadowOf(settings.get()).getNextStartedActivity();
			assertEquals(keys[i] + " opens", screens[i].getName(), intent.getComponent().getClassName());
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
			ViewGroup content = (ViewGroup) screen.get().findViewById(android.R.id.content);
			// A positive width shows the content was laid out, not only created.
			assertTrue(keys[i] + " shows its content", content.getWidth() > 0 && content.getChildCount() > 0);
			if (content.getChildAt(0) instanceof ListView) {
				assertTrue(keys[i] + " lists its preferences", ((ListView) content.getChildAt(0)).getAdapter().getCount() > 0);
			}
			screen.pause().stop().destroy();
		}
		settings.pause().stop().destroy();
	}

	/**
	 * The volume slider and the parallax and full-screen switches, changed in Settings, are in the
	 * options file once Settings is left.
	 */
	@Test
	public void soundParallaxAndFullScreenAreSaved() throws Exception {
		// Starting values are read first, so each switch is expected flipped, whichever way it
		// began.
		boolean parallax = OptionsGeneral.isParallaxEnabled();
		boolean fullScreen = OptionsGeneral.isImmersiveModeEnabled();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity.MyFragment fragment = (SettingsActivity.MyFragment) settings.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		ListView list = (ListView) fragment.getView();
		// Scrolls the sound row into view so its slider exists; idle runs the layout.
		list.setSelection(row(list, "sound"));
		shadowOf(Looper.getMainLooper()).idle();
		((SeekBar) settings.get().findViewById(R.id.seekBar)).setProgress(30);
		click(fragment, "parallax_effect");
		click(fragment, "full_screen");
		// The options are saved only once Settings is left, and not at once, hence the wait.
		// Progress 30 must be saved as volume 0.3.
		settings.pause().stop().destroy();
		assertTrue(await(() -> {
			JSONObject saved = savedOptions();
			return saved != null && JsonUtil.getFloat(JsonUtil.getJson(saved, "sound"), "volume", 0) == 0.3f
					&& JsonUtil.getBoolean(JsonUtil.getJson(saved, "parallax"), "enabled", true) != parallax
					&& JsonUtil.getBoolean(saved, "immersiveMode", false) != fullScreen;
		}));
	}

	@Test
	public void notificationShowsTheTemperatureInTheChosenUnits() throws Exception {
		setNotificationEnabled(true);
		selectUnitSystem("metric");
		assertTrue(await(() -> isTemperature(notificationTemperature())));
		String metric = notificationTemperature();
		selectUnitSystem("us");
		// The unit system switches at once; the notification text follows later.
		assertEquals("us", UnitManager.geti().getUnitSystem().getId());
		assertTrue(await(() -> isTemperature(notificationTemperature()) && !metric.equals(notificationTemperature())));
		// The same reading in Fahrenheit, within rounding.
		float c = Float.parseFloat(metric.replaceAll("[^-0-9]", ""));
		float f = Float.parseFloat(notificationTemperature().replaceAll("[^-0-9]", ""));
		assertEquals(c * 1.8f + 32, f, 1.5f);
	}
}
