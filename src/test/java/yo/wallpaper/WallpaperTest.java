package yo.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import host.SharedServer;
import host.server.WeatherServer;
import rs.lib.time.Moment;
import yo.host.Host;
import yo.lib.model.location.Location;

/**
 * The live wallpaper's engine made the way the system makes it (surface created, sized, visible):
 * the landscape loads with the server stand-in's weather and is drawn on the GL thread stand-in;
 * the engine follows visibility and a widget's selection, and returns to live time after a pause.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		ourServer = SharedServer.start();
	}

	@Test
	public void engineDrawsLandscapeFollowsVisibilityAndWidgetSelection() throws Exception {
		Wallpaper.Engine engine = startEngine();
		AtomicInteger frames = new AtomicInteger();
		onGl(engine, () -> {
			engine.getView().renderer.onDrawFrameCallback = frames::incrementAndGet;
			return null;
		});
		int before = frames.get();
		waitFor(() -> frames.get() > before + 3);

		engine.onVisibilityChanged(false);
		assertTrue(engine.isPause());
		ShadowLooper.idleMainLooper();
		Thread.sleep(200);
		int paused = frames.get();
		Thread.sleep(400);
		assertEquals("no frames while hidden", paused, frames.get());

		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper();
		waitFor(() -> frames.get() > paused + 3);

		// A widget's forecast selection moves the moment; 5 s after a pause it is live again.
		Moment selected = new Moment();
		selected.setGmt(new Date(System.currentTimeMillis() + 26 * 3600 * 1000L));
		Host.geti().getWidgetSelectionController().setSelection(Location.ID_HOME, selected);
		waitFor(() -> onGl(engine, () -> !engine.getModel().getMomentModel().moment.isLive()));
		engine.onVisibilityChanged(false);
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		waitFor(() -> onGl(engine, () -> engine.getModel().getMomentModel().moment.isLive()));
	}

	/** Creates, sizes and shows an engine, then waits until it shows the landscape with weather. */
	private static Wallpaper.Engine startEngine() throws Exception {
		Wallpaper service = Robolectric.setupService(Wallpaper.class);
		Wallpaper.Engine engine = (Wallpaper.Engine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 720, 1280);
		engine.onVisibilityChanged(true);
		assertFalse(engine.isPause());
		waitFor(() -> onGl(engine, () -> engine.getController().myIsStarted
			&& engine.getView().screen.yostage.getLandscape() != null
			&& engine.getModel().getLocation().weather.current.have()));
		return engine;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		while (!Boolean.TRUE.equals(condition.call())) {
			assertTrue("in time", System.currentTimeMillis() < deadline);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs on the engine's GL thread and returns the answer; false while the engine has no model. */
	private static <T> T onGl(Wallpaper.Engine engine, Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		engine.queueEvent(() -> {
			try {
				result.set(c.call());
			} catch (NullPointerException e) {
				// not built yet
			} catch (Exception e) {
				error.set(e);
			} finally {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (error.get() != null) throw error.get();
		T r = result.get();
		return r;
	}
}
