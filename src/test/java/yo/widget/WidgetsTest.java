package yo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import host.SharedServer;
import rs.lib.RsSystemContext;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import yo.app.activity.AppActivity;
import yo.app.lib.R;
import yo.host.Host;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.ui.location.organizer.LocationSearchActivity;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.widget.clock.ClockWidgetConfigurationActivity;
import yo.widget.clock.ClockWidgetProvider;
import yo.widget.forecast.ForecastWidgetConfigurationActivity;
import yo.widget.forecast.ForecastWidgetProvider;
import yo.widget.small.MiniWidgetConfigurationActivity;
import yo.widget.small.MiniWidgetProvider;

/**
 * Widgets added the way a launcher adds them (an id bound to the provider, then its configuration
 * activity) show the server stand-in's weather; after a boot the stored widgets run again.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private static final String OSLO = "gn:3143244";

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
	 * Binds a new widget id to the provider and creates the widget in its configuration activity
	 * for the first place of the location list.
	 */
	static int add(Class<? extends WidgetProvider> provider, Class<? extends WidgetConfigurationActivity> configuration, int id) {
		Context c = RsSystemContext.geti().getContext();
		shadowOf(AppWidgetManager.getInstance(c)).bindAppWidgetId(id, new ComponentName(c, provider));
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfigurationActivity activity = Robolectric.buildActivity(configuration, intent).setup().get();
		((RadioGroup) activity.findViewById(R.id.widget_locations_radio_group)).getChildAt(1).performClick();
		activity.findViewById(R.id.create_widget_button).performClick();
		return id;
	}

	static WidgetController controller(int id) {
		return (WidgetController) Host.geti().getWidgetHost().idToWidgetController.get(id);
	}

	static Weather weather(int id) {
		return controller(id).getModel().getMomentModel().weather;
	}

	static String text(int widgetId, int viewId) {
		View v = shadowOf(AppWidgetManager.getInstance(RsSystemContext.geti().getContext())).getViewFor(widgetId);
		if (v.findViewById(viewId).getVisibility() != View.VISIBLE) return "";
		return ((TextView) v.findViewById(viewId)).getText().toString();
	}

	/**
	 * Runs the main looper (posted work, timers, the server's answers) until the condition holds.
	 */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void forecastWidgetCellsShowTheWeather() throws Exception {
		int id = add(ForecastWidgetProvider.class, ForecastWidgetConfigurationActivity.class, 11);
		assertTrue(await(() -> weather(id).have));
		String now = WeatherUtil.formatTemperature(weather(id), false);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			cells.add(text(id, R.id.t0 + i * 6));
		}
		// from 22:14 local the live temperature sits in the last cell, where the day's low or high
		// that comes later takes its place
		Moment moment = controller(id).getModel().getMomentModel().moment;
		boolean liveInLastCell = (int) (TimeUtil.getRealHour(moment.requestLocalTime()) / 25 * 9) == 8;
		assertTrue(now + " in " + cells, cells.contains(now) || liveInLastCell && !cells.get(8).isEmpty());
		assertEquals("Prague", text(id, R.id.location_name));
		for (int day : new int[]{R.id.day1_temperature, R.id.day2_temperature, R.id.day3_temperature}) {
			assertTrue(text(id, day), text(id, day).matches("[+-]?\\d+°"));
		}
	}

	/**
	 * The first tap on a forecast day shows that day in the widget; the second opens the main
	 * screen at that day for the widget's place.
	 */
	@Test
	public void forecastTapSelectsTheDayThenOpensTheApp() throws Exception {
		int id = add(ForecastWidgetProvider.class, ForecastWidgetConfigurationActivity.class, 15);
		assertTrue(await(() -> weather(id).have));
		WidgetController controller = controller(id);
		Moment moment = controller.getModel().getMomentModel().moment;
		Date tomorrow = new Date(TimeUtil.getDateMs(moment.requestTodayDate()) + TimeUtil.MS_IN_DAY);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The engine keeps the first Application of this JVM, and the app starts activities through
		// that Application's instrumentation.
		Context first = ((ContextWrapper) RsSystemContext.geti().getContext()).getBaseContext();
		List<Intent> started = ReflectionHelpers.getField(shadowOf(((ActivityThread) ReflectionHelpers.getField(first, "mMainThread")).getInstrumentation()), "startedActivities");
		int before = started.size();
		// Robolectric hands an explicit broadcast to every receiver whose filter matches; a device
		// gives the tap to the named provider only.
		for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof WidgetProvider && !(w.broadcastReceiver instanceof ForecastWidgetProvider)) w.context.unregisterReceiver(w.broadcastReceiver);
		}
		shadowOf(AppWidgetManager.getInstance(RsSystemContext.geti().getContext())).getViewFor(id).findViewById(R.id.day1).performClick();
		assertTrue(await(() -> !moment.isLive() && TimeUtil.getDayDelta(moment.requestLocalTime(), tomorrow) == 0));
		assertEquals(before, started.size());
		shadowOf(AppWidgetManager.getInstance(RsSystemContext.geti().getContext())).getViewFor(id).findViewById(R.id.gap3).performClick();
		assertTrue(await(() -> started.size() > before));
		Intent open = started.get(started.size() - 1);
		assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(controller.getModel().getLocation().getLocationId(), open.getStringExtra("locationId"));
		assertEquals(0, TimeUtil.getDayDelta(TimeUtil.parseIsoDate(open.getStringExtra("date")), tomorrow));
	}

	@Test
	public void clockWidgetShowsClockDateAndTemperature() throws Exception {
		int id = add(ClockWidgetProvider.class, ClockWidgetConfigurationActivity.class, 12);
		assertTrue(await(() -> weather(id).have));
		Date local = controller(id).getModel().getMomentModel().moment.requestLocalTime();
		assertTrue(text(id, R.id.clock), text(id, R.id.clock).matches("\\d{1,2}:\\d{2}"));
		assertTrue(text(id, R.id.date), text(id, R.id.date).contains(" " + local.getDate()));
		assertEquals(WeatherUtil.formatTemperature(weather(id), false), text(id, R.id.temperature));
	}

	@Test
	public void bootBringsTheWidgetsBack() throws Exception {
		int id = add(ClockWidgetProvider.class, ClockWidgetConfigurationActivity.class, 13);
		// A new process after a boot has the stored widget infos but no controllers.
		WidgetHost widgetHost = Host.geti().getWidgetHost();
		controller(id).dispose();
		widgetHost.idToWidgetController.remove(id);
		RsSystemContext.geti().getContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(RsSystemContext.geti().getContext().getPackageName()));
		assertTrue(await(() -> widgetHost.idToWidgetController.get(id) != null && weather(id).have));
		assertTrue(controller(id).isRunning());
		assertEquals(WeatherUtil.formatTemperature(weather(id), false), text(id, R.id.temperature));
	}

	@Test
	public void searchedPlaceIsLoadedBeforeItIsChosen() throws Exception {
		Context c = RsSystemContext.geti().getContext();
		int id = 14;
		shadowOf(AppWidgetManager.getInstance(c)).bindAppWidgetId(id, new ComponentName(c, MiniWidgetProvider.class));
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		MiniWidgetConfigurationActivity activity = Robolectric.buildActivity(MiniWidgetConfigurationActivity.class, intent).setup().get();
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.widget_locations_radio_group);
		group.getChildAt(group.getChildCount() - 1).performClick();
		Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LocationSearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen answers with an id and a name only; the place is not known yet.
		shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("extraLocationId", OSLO).putExtra("extraName", "Oslo"));
		assertTrue(await(() -> LocationInfoCollection.geti().get(OSLO) != null));
		activity.findViewById(R.id.create_widget_button).performClick();
		assertTrue(await(() -> weather(id).have));
		assertEquals("Oslo", text(id, R.id.location_name));
	}
}
