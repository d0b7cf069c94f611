package yo.app.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.GLSurfaceViewShadow;
import host.Launch;
import host.server.WeatherServer;
import yo.app.App;
import yo.host.Host;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;

/**
 * The main screen starts the way Android starts it and the current weather from the server
 * reaches the HUD. Native graphics draw the HUD's glyphs; the pom runs this class in a JVM of its
 * own, as the engine's native library serves one sandbox configuration per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppActivityTest {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		ourServer = WeatherServer.start();
		System.setProperty(Host.SERVER_URL_PROPERTY, ourServer.getUrl());
	}

	@AfterClass
	public static void stopServer() {
		ourServer.stop();
	}

	@Test
	public void weatherReachesHud() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		App app = activity.getApp();
		String temperature = null;
		List<String> hud = null;
		for (int i = 0; i < 60 && (hud == null || !hud.contains(temperature)); i++) {
			Launch.run(500);
			Weather w = app.getModel() == null ? null : app.getModel().getMomentModel().weather;
			if (w != null && w.have && !app.isPreloading()) {
				temperature = WeatherUtil.formatTemperature(w, false);
				hud = Launch.hudTexts(app);
			}
		}
		assertNull(GLSurfaceViewShadow.lastError);
		assertTrue("HUD " + hud + " shows " + temperature, hud != null && hud.contains(temperature));
	}
}
