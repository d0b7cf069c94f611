package yo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import com.android.deskclock.alarms.AlarmStateManager;
import com.android.deskclock.provider.Alarm;
import com.android.deskclock.provider.AlarmInstance;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import host.Launch;
import host.SharedServer;
import host.server.WeatherServer;
import rs.lib.sound.RsSoundPool;
import yo.app.view.screen.AlarmPromptController;
import yo.host.ui.alarm.RingtonePickerActivity;

/**
 * The ringing screen: the main screen opened by a fired alarm rings with the landscape's sound and
 * shows the snooze/dismiss prompt for the alarm's instance, and Dismiss ends the alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmRingingTest {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test of the class.
		ourServer = SharedServer.start();
	}

	@Test
	public void firedAlarmShowsThePromptAndDismissEndsIt() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver cr = app.getContentResolver();
		// Rings at 07:00.
		Alarm alarm = new Alarm(7, 0);
		alarm.ringtone = RingtonePickerActivity.YO_WINDOW_STUB_URL;
		Alarm.addAlarm(cr, alarm);
		// Setting the alarm up makes its instance, the one the ring intent names.
		AlarmStateManager.setupAlarm(app, alarm);
		AlarmInstance instance = AlarmInstance.getInstances(cr, alarm.id).get(0);

		// The action and instance id that a fired alarm delivers to the main screen.
		Intent ring = new Intent(AlarmStateManager.ALARM_TRIGGERED_ACTION).setClass(app, AppActivity.class);
		ring.putExtra(AlarmStateManager.ALARM_TRIGGERED_ID_EXTRA, instance.mId);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, ring).setup().get();

		// The app starts on its GL thread; the prompt opens once it has.
		for (int i = 0; i < 60 && !isPromptRunning(activity); i++) {
			Launch.run(500);
		}
		assertTrue(isPromptRunning(activity));
		assertTrue(activity.myAlarmInstance.mId == instance.mId);

		// The ring's sound (a rooster of the landscape's own) is loaded: status 0, no load error.
		RsSoundPool.Sound crow = null;
		// Up to 20 x 500 ms, so 10 s for the sound to finish loading.
		for (int i = 0; i < 20 && (crow = ringSound(activity)) == null; i++) {
			Launch.run(500);
		}
		assertNotNull(crow);
		assertEquals(crow.path, 0, crow.status);

		AlarmPromptController prompt = activity.myApp.getView().screen.getAlarmPromptController();
		// Sets the result and fires onFinish, as a press on Dismiss does.
		prompt.result = AlarmPromptController.DISMISS;
		prompt.onFinish.dispatch(null);
		// Lets work handed to the main thread finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(activity.myAlarmInstance);
		assertNull(AlarmInstance.getInstance(cr, instance.mId));
		assertFalse(Alarm.getAlarm(cr, alarm.id).enabled);
	}

	/** The ring's first sound whose load has ended, from the alarm program's pool. */
	private static RsSoundPool.Sound ringSound(AppActivity activity) {
		// The program and its pool are private, so they are read by reflection.
		Object program = ReflectionHelpers.getField(activity, "myAlarmProgram");
		if (program == null) return null;
		Map<?, RsSoundPool.Sound> sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(program, "myPool"), "mySounds");
		for (RsSoundPool.Sound s : sounds.values()) {
			// A sound no longer loading has either loaded or failed; status then tells which.
			if (!s.loading) return s;
		}
		return null;
	}

	/**
	 * Each link is checked in turn, as each appears later than the one before.
	 */
	private static boolean isPromptRunning(AppActivity activity) {
		// the GL thread sets the screen before it makes the screen's prompt
		return activity.myApp != null && activity.myApp.getView() != null && activity.myApp.getView().screen != null
				&& activity.myApp.getView().screen.getAlarmPromptController() != null
				&& activity.myApp.getView().screen.getAlarmPromptController().isRunning();
	}
}
