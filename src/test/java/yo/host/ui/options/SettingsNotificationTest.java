package yo.host.ui.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import rs.lib.unit.UnitManager;
import yo.app.lib.R;

/**
 * The temperature notification, switched on in its settings screen, shows the server stand-in's
 * temperature in the unit system chosen in the units screen (opened from Settings).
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
		if (shadowOf(nm).getAllNotifications().isEmpty()) return null;
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		return ((TextView) n.contentView.apply(c, null).findViewById(R.id.temperature)).getText().toString();
	}

	static boolean isTemperature(String text) {
		return text != null && text.matches("[+-]?\\d+°.*");
	}

	static boolean await(BooleanSupplier condition) throws InterruptedException {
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
		screen.pause().stop().destroy();
	}

	/**
	 * Picks a unit system in the units screen's dialog, opened from Settings, and goes back to
	 * Settings and leaves it.
	 */
	static void selectUnitSystem(String id) {
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings.pause();
		ActivityController<UnitsSettingsActivity> units = Robolectric.buildActivity(UnitsSettingsActivity.class).setup();
		UnitsSettingsActivity.MyFragment fragment = (UnitsSettingsActivity.MyFragment) units.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.findPreference("unit_system").getOnPreferenceClickListener().onPreferenceClick(fragment.findPreference("unit_system"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		int index = java.util.Arrays.asList(UnitsSettingsActivity.UNIT_SYSTEM_IDS).indexOf(id);
		shadowOf(dialog).clickOnItem(index);
		units.pause().stop().destroy();
		settings.resume().pause().stop().destroy();
	}

	@Test
	public void notificationShowsTheTemperatureInTheChosenUnits() throws Exception {
		setNotificationEnabled(true);
		selectUnitSystem("metric");
		assertTrue(await(() -> isTemperature(notificationTemperature())));
		String metric = notificationTemperature();
		selectUnitSystem("us");
		assertEquals("us", UnitManager.geti().getUnitSystem().getId());
		assertTrue(await(() -> isTemperature(notificationTemperature()) && !metric.equals(notificationTemperature())));
		// The same reading in Fahrenheit, within rounding.
		float c = Float.parseFloat(metric.replaceAll("[^-0-9]", ""));
		float f = Float.parseFloat(notificationTemperature().replaceAll("[^-0-9]", ""));
		assertEquals(c * 1.8f + 32, f, 1.5f);
	}
}
