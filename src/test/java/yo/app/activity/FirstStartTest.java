package yo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.GLSurfaceViewShadow;
import host.Launch;
import host.SharedServer;
import yo.app.App;

/**
 * The app's first start (a class of its own: each test class runs in a JVM of its own, and the
 * options of a start stay in the process for the next).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest {
	private static final String TOKYO = "gn:1850147";

	@BeforeClass
	public static void startServer() throws Exception {
		SharedServer.start();
	}

	@Test
	public void firstStartAsksTheDeviceWhereItIs() throws Exception {
		// The fix is given before the activity is built, so the very first start already finds the
		// device in Tokyo.
		Launch.giveFix(35.68, 139.69);
		App app = Robolectric.buildActivity(AppActivity.class).setup().get().getApp();
		// The same readiness wait as the other activity tests: at most 120 rounds, until the
		// model, preloading and weather are ready.
		for (int i = 0; i < 120 && !(app.getModel() != null && !app.isPreloading() && app.getModel().getMomentModel().weather.have); i++) {
			Launch.run(250);
		}
		assertNull(GLSurfaceViewShadow.lastError);
		// With no saved options, the location resolves to the device's place.
		assertEquals(TOKYO, app.getModel().getLocation().getResolvedId());
		assertTrue(Launch.hudTexts(app).contains("Tokyo"));
	}
}
