/*
 * Drives the main activity under Robolectric against a weather server started once per class, then
 * checks the GL-drawn HUD and the intents the activity starts. Each test begins with
 * startWithWeather, which pumps the app through Launch.run until the model has weather and the
 * wait screen is hidden. Model and view state is read through onGl, which queues a Callable on the
 * app's GL thread and blocks on a latch, so those objects are only read on the thread that draws
 * them. Menu items are found by their localized titles, and the popup is opened again before each
 * click.
 */
package yo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v4.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import host.GLSurfaceViewShadow;
import host.Launch;
import host.SharedServer;
import host.server.WeatherServer;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Point;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.Aspects;
import rs.lib.unit.UnitManager;
import yo.app.App;
import yo.app.lib.R;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.options.OptionsGeneral;
import yo.host.ui.options.AbstractSettingsActivity;
import yo.host.ui.options.SettingsActivity;
import yo.host.ui.options.UnitsSettingsActivity;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherManagerEvent;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.ui.timeBar.TimeBar;

/**
 * The main screen starts the way Android starts it and the current weather from the server
 * reaches the HUD; the overflow menu's items do their actions, a redeemed code is reported refused
 * and the time bar moves the moment and the weather shown. Native graphics draw the HUD's glyphs; the pom runs this class in a JVM of its
 * own, as the engine's native library serves one sandbox configuration per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppActivityTest {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started before any activity is built, because startWithWeather waits for weather that
		// the app requests as it launches.
		ourServer = SharedServer.start();
	}

	@Test
	public void weatherReachesHud() throws Exception {
		App app = startWithWeather().getApp();
		// The expected text is formatted from the model on the GL thread rather than written out
		// as a constant, so the check does not depend on the server's values or the selected
		// units.
		String temperature = onGl(app, () -> WeatherUtil.formatTemperature(app.getModel().getMomentModel().weather, false));
		List<String> hud = Launch.hudTexts(app);
		// A null lastError means the render thread reported no failure; checking it first
		// separates a GL failure from text simply missing from the HUD.
		assertNull(GLSurfaceViewShadow.lastError);
		assertTrue("HUD " + hud + " shows " + temperature, hud.contains(temperature));
	}

	@Test
	public void overflowMenuItemsDoTheirActions() throws Exception {
		AppActivity activity = startWithWeather();
		// Each picker action gets a resolving activity in the package manager shadow, so the
		// wallpaper and daydream items have a target to start.
		offerPicker(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
		offerPicker(new Intent(Settings.ACTION_DREAM_SETTINGS));
		// Granted up front so that no item stops at a runtime permission request.
		shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// When the locale maps "Options" to itself, the menu title is expected as "Settings";
		// otherwise the translated "Options" string is expected.
		String settings = RsLocale.get("Options").equals("Options") ? "Settings" : RsLocale.get("Options");
		// Comparing whole lists checks both which titles appear and the order they appear in.
		List<String> titles = Arrays.asList(RsLocale.get("Update Weather"), settings, RsLocale.get("Share"),
				RsLocale.get("Set As Wallpaper"), RsLocale.get("Set As Daydream"), RsLocale.get("Vote!"));
		assertEquals(titles, openMenu(activity));
		// Indexed in step with titles; the two nulls belong to items checked another way: Update
		// Weather starts nothing, and Settings is checked by its component.
		String[] actions = {null, null, Intent.ACTION_CHOOSER, WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER,
				Settings.ACTION_DREAM_SETTINGS, Intent.ACTION_VIEW};

		// Update Weather: the stand-in answers a new current and forecast load for the location.
		List<String> received = new ArrayList<String>();
		// Captured before any click so that the listener can ignore weather events for other
		// locations.
		String locationId = activity.getApp().getModel().getLocation().getResolvedId();
		// Keeps only forced loads that finished without error for this location; the request ids
		// gathered must include both "current" and "forecast".
		EventListener onReceived = e -> {
			WeatherManagerEvent we = (WeatherManagerEvent) e;
			if (we.task != null && we.task.getError() == null && we.task.getRequest().getForceUpdate()
					&& locationId.equals(we.getLocationId()))
				received.add(we.getRequestId());
		};
		// Added before the loop and removed after it, so it is listening when the first item's
		// loads arrive.
		WeatherManager.geti().onWeatherReceived.add(onReceived);
		for (int i = 0; i < titles.size(); i++) {
			clickItem(activity, titles.get(i));
			// Update Weather (i 0) and Share (i 2) get 3000 ms of run time; the other items get
			// 200 ms.
			Launch.run(i == 0 || i == 2 ? 3000 : 200);
			// getNextStartedActivity takes the recorded intent off the queue, so each pass sees
			// only what its own click started, or null.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (i == 0) {
				assertTrue("loads " + received, received.containsAll(Arrays.asList("current", "forecast")));
				assertNull(started);
			} else if (i == 1) {
				assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
			} else {
				// The title is passed as the message, so a mismatch names the menu item.
				assertEquals(titles.get(i), actions[i], started.getAction());
			}
			// The last item (i 5) must also carry the product rate page URL as its data.
			if (i == 5) assertEquals(HostModel.getProductRatePageUrl(), started.getDataString());
		}
		WeatherManager.geti().onWeatherReceived.remove(onReceived);
		assertNull(GLSurfaceViewShadow.lastError);
	}

	@Test
	public void redeemReportsCodeRefused() throws Exception {
		AppActivity activity = startWithWeather();
		// Starts Settings for a result; the next lines feed back RESULT_REDEEM_CODE with no data,
		// as if the settings screen had returned it.
		activity.openOptionsActivity();
		Intent options = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(options, SettingsActivity.RESULT_REDEEM_CODE, null);
		// Handling that result opens the redeem dialog, which is taken as the latest AlertDialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText("ABCD-1234");
		// The positive button submits the code, and 500 ms of run time lets the check finish.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.run(500);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		// The identity comparison makes sure the refusal is a new dialog and not the redeem dialog
		// still on screen.
		assertTrue(result != dialog && result.isShowing());
		assertEquals(RsLocale.get("Unexpected code"), shadowOf(result).getMessage().toString());
		// A refused code must leave the unlimited purchase unset.
		assertFalse(Host.geti().getModel().getLicenseManager().isUnlimitedPurchased());
	}

	@Test
	public void timeBarMovesMomentAndWeather() throws Exception {
		// A returning user: the first-run tutorial holds the HUD controls.
		OptionsGeneral.setTutorialComplete(true);
		OptionsGeneral.setTutorialInspectorComplete(true);
		AppActivity activity = startWithWeather();
		App app = activity.getApp();
		// A touch at the bar's 00:00 goes live, then a drag by half the bar goes half a day ahead.
		float[] xyw = onGl(app, () -> {
			// Reads the bar's geometry on the GL thread: the global point at its left edge inside
			// the side margin at half height, and the track width between the two margins.
			TimeBar bar = app.getView().screen.getTimeBarController().getView();
			Point p = DisplayUtil.localToGlobal(bar, new Point(bar.sideMargin, bar.getHeight() / 2));
			return new float[] {p.x, p.y, bar.getWidth() - 2 * bar.sideMargin};
		});
		// All three events share down time t and are 50 ms apart, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		touch(activity, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xyw[0], xyw[1], 0));
		// Moving by half the track width should move the moment by about twelve hours, or 720
		// minutes.
		touch(activity, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, xyw[0] + xyw[2] / 2, xyw[1], 0));
		touch(activity, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xyw[0] + xyw[2] / 2, xyw[1], 0));
		Launch.run(1000);
		float[] shown = onGl(app, () -> {
			Moment m = app.getModel().getMomentModel().moment;
			// Zero when the moment is live; otherwise the moment's local time minus the current
			// local time in its zone, so a half-day drag gives about 720 minutes.
			long ahead = m.isLive() ? 0 : m.getLocalTimeMs() - TimeUtil.createLocalTime(m.getTimeZone()).getTime();
			// Returns the minutes ahead, the temperature the moment shows and the forecast
			// temperature for the moment's GMT; the last two must agree within 0.01.
			return new float[] {ahead / 60000f, app.getModel().getMomentModel().weather.temperature.getValue(),
					app.getModel().getLocation().weather.forecast.findTemperatureForGmt(m.requestGmt())};
		});
		// 660 to 780 minutes leaves an hour on each side of the expected 720.
		assertTrue("moment " + shown[0] + " min ahead", shown[0] > 11 * 60 && shown[0] < 13 * 60);
		assertEquals(shown[2], shown[1], 0.01f);
		// The HUD is checked again after the drag, so its text must follow the moved moment.
		String temperature = onGl(app, () -> WeatherUtil.formatTemperature(app.getModel().getMomentModel().weather, false));
		List<String> hud = Launch.hudTexts(app);
		assertTrue("HUD " + hud + " shows " + temperature, hud.contains(temperature));
	}

	@Test
	public void unitsSwitchReachesHudTemperature() throws Exception {
		// Metric is selected before the activity starts, so the first reading is in Celsius.
		UnitManager.geti().selectUnitSystem(UnitManager.SYSTEM_METRIC);
		AppActivity activity = startWithWeather();
		App app = activity.getApp();
		Callable<String> shown = () -> WeatherUtil.formatTemperature(app.getModel().getMomentModel().weather, false);
		String metric = onGl(app, shown);
		assertTrue("HUD " + Launch.hudTexts(app) + " shows " + metric, Launch.hudTexts(app).contains(metric));
		// Settings, opened from the main screen, opens the units screen; its dialog picks the US system.
		activity.openOptionsActivity();
		Intent options = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Built from the very intent the main screen started, so the settings screen gets the same
		// extras.
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, options).setup();
		Preference units = findPreference(settings.get(), "units");
		// The click listener is called directly instead of clicking a view; it starts the units
		// screen.
		units.getOnPreferenceClickListener().onPreferenceClick(units);
		// Paused as Android pauses a screen when another one comes to the front.
		settings.pause();
		ActivityController<UnitsSettingsActivity> unitsScreen = Robolectric.buildActivity(UnitsSettingsActivity.class,
				shadowOf(settings.get()).getNextStartedActivity()).setup();
		Preference system = findPreference(unitsScreen.get(), "unit_system");
		system.getOnPreferenceClickListener().onPreferenceClick(system);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The US system's row is found by its localized name among the dialog's items and clicked
		// by index.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(RsLocale.get(UnitManager.geti().getUnitSystem(UnitManager.SYSTEM_US).getName())));
		// the unit shows as its English word, not its lookup key
		assertEquals("mph", ((ListPreference) findPreference(unitsScreen.get(), Aspects.WIND_SPEED)).getEntry());
		// Tearing down the units screen, then resuming and pausing settings, follows the lifecycle
		// order of a child finishing and its parent returning.
		unitsScreen.pause().stop().destroy();
		settings.resume().pause();
		settings.get().finish();
		// The result code and intent that settings holds after finish go back to the main activity
		// against the same options intent it started.
		shadowOf(activity).receiveResult(options, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
		Launch.run(500);
		String us = onGl(app, shown);
		List<String> hud = Launch.hudTexts(app);
		// Converts the metric reading with F = C × 1.8 + 32 and allows 1 degree for rounding; 20°
		// metric gives 68, so a US reading from 67 to 69 passes.
		assertEquals(Math.round(Float.parseFloat(metric.replace("°", "")) * 1.8f + 32), Float.parseFloat(us.replace("°", "")), 1);
		// The metric string must also be gone from the HUD, not only the US string present.
		assertTrue("HUD " + hud + " shows " + us, hud.contains(us) && !hud.contains(metric));
	}

	/** Starts the main screen and runs it until the wait screen is gone and the current weather is shown. */
	private static AppActivity startWithWeather() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		App app = activity.getApp();
		// Up to 60 rounds of 500 ms, about 30 s of run time, before giving up.
		for (int i = 0; i < 60; i++) {
			Launch.run(500);
			// The plain checks run first on the test thread and short-circuit, so onGl is only
			// queued once a screen exists.
			if (app.getModel() != null && !app.isPreloading() && app.getView().screen != null
					&& onGl(app, () -> app.getModel().getMomentModel().weather.have && !app.getView().waitScreen.isVisible()))
				return activity;
		}
		// The render thread's last error goes into the message, to show any GL failure behind the
		// timeout.
		throw new AssertionError("no weather shown, render thread error " + GLSurfaceViewShadow.lastError);
	}

	private static Preference findPreference(AbstractSettingsActivity screen, String key) {
		// Settings screens host their PreferenceFragment in android.R.id.content; the fragment is
		// looked up there and asked for the key.
		return ((PreferenceFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
	}

	/**
	 * Runs read on the GL thread and waits up to 5 s; a one-slot array and a latch carry the value
	 * back to the test thread.
	 */
	private static <T> T onGl(App app, Callable<T> read) throws Exception {
		Object[] out = new Object[1];
		CountDownLatch latch = new CountDownLatch(1);
		app.glThreadController.queueEvent(() -> {
			try {
				out[0] = read.call();
			} catch (Exception e) {
				// The exception is stored rather than thrown, so it fails the test on the test
				// thread instead of on the render thread.
				out[0] = e;
			} finally {
				latch.countDown();
			}
		});
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		// A read that returns an Exception as its value is also thrown here, since both cases
		// share out[0].
		if (out[0] instanceof Exception) throw (Exception) out[0];
		@SuppressWarnings("unchecked") T t = (T) out[0];
		return t;
	}

	private static void touch(AppActivity activity, MotionEvent e) {
		// Dispatched straight to the GL view, not through the activity's window.
		activity.getApp().getView().glView.dispatchTouchEvent(e);
		// The event is recycled after dispatch, so each call needs a newly obtained one.
		e.recycle();
	}

	private static void offerPicker(Intent intent) {
		// Registers one resolvable activity for this exact intent in the host's package manager
		// shadow.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.settings";
		info.activityInfo.name = intent.getAction();
		shadowOf(Host.geti().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static ListView openedList(AppActivity activity) {
		// Each call opens the popup again, so callers read or click a freshly opened menu.
		activity.getOverflowMenuController().open();
		return (ListView) activity.getOverflowMenuController().myPopupWindow.getContentView().findViewById(R.id.overflow_menu_list);
	}

	private static List<String> openMenu(AppActivity activity) {
		ListView list = openedList(activity);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		// Dismissed so that the next openedList starts from a closed menu.
		activity.getOverflowMenuController().dismissPopup();
		return titles;
	}

	private static void clickItem(AppActivity activity, String title) {
		ListView list = openedList(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View v = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) {
				// Goes through the list's item click listener, as a tap on the row would.
				list.performItemClick(v, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// Thrown when no row carries the title.
		throw new AssertionError("no item " + title);
	}
}
