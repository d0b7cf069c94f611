package yo.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;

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

import host.Launch;
import host.SharedServer;
import host.server.WeatherServer;
import yo.app.view.screen.AlarmPromptController;
import yo.host.ui.alarm.RingtonePickerActivity;

/**
 * The ringing screen: the main screen opened by a fired alarm shows the snooze/dismiss prompt
 * for the alarm's instance, and Dismiss ends the alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmRingingTest {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		ourServer = SharedServer.start();
	}

	@Test
	public void firedAlarmShowsThePromptAndDismissEndsIt() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver cr = app.getContentResolver();
		Alarm alarm = new Alarm(7, 0);
		alarm.ringtone = RingtonePickerActivity.YO_WINDOW_STUB_URL;
		Alarm.addAlarm(cr, alarm);
		AlarmStateManager.setupAlarm(app, alarm);
		AlarmInstance instance = AlarmInstance.getInstances(cr, alarm.id).get(0);

		Intent ring = new Intent(AlarmStateManager.ALARM_TRIGGERED_ACTION).setClass(app, AppActivity.class);
		ring.putExtra(AlarmStateManager.ALARM_TRIGGERED_ID_EXTRA, instance.mId);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, ring).setup().get();

		// The app starts on its GL thread; the prompt opens once it has.
		for (int i = 0; i < 60 && !isPromptRunning(activity); i++) {
			Launch.run(500);
		}
		assertTrue(isPromptRunning(activity));
		assertTrue(activity.myAlarmInstance.mId == instance.mId);

		AlarmPromptController prompt = activity.myApp.getView().screen.getAlarmPromptController();
		prompt.result = AlarmPromptController.DISMISS;
		prompt.onFinish.dispatch(null);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(activity.myAlarmInstance);
		assertNull(AlarmInstance.getInstance(cr, instance.mId));
		assertFalse(Alarm.getAlarm(cr, alarm.id).enabled);
	}

	private static boolean isPromptRunning(AppActivity activity) {
		return activity.myApp != null && activity.myApp.getView() != null && activity.myApp.getView().screen != null
				&& activity.myApp.getView().screen.getAlarmPromptController().isRunning();
	}
}
