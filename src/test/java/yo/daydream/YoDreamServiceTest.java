/*
 * Starts the dream service through DreamHost and finds the app's GL view among the main content's
 * direct children. It then idles the main looper in 50 ms steps for up to 60 s of wall time, until
 * a query on the GL thread sees a landscape and current weather. Each query is queued on the
 * view's own thread, and the test waits on a latch for the answer.
 */
package yo.daydream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import host.DreamHost;
import host.SharedServer;
import host.server.WeatherServer;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Stage;
import yo.app.App;
import yo.app.lib.R;
import yo.app.view.AppGLSurfaceView;
import yo.app.view.screen.AppScreen;

/**
 * The daydream started the way the system starts it: attached to its window, dreaming, and
 * showing the landscape with the weather from the server stand-in, drawn on the GL thread
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YoDreamServiceTest {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		ourServer = SharedServer.start();
	}

	@Test
	public void dreamShowsLandscapeWithWeather() throws Exception {
		DreamHost<YoDreamService> host = DreamHost.start(YoDreamService.class);
		YoDreamService dream = host.getDream();
		assertFalse("dreaming", dream.isPaused());
		AppGLSurfaceView view = findGlView(dream.findViewById(R.id.main_content));
		assertNotNull("the app's GL view is in the dream's window", view);

		// Measured on the wall clock, so the loop ends after 60 real seconds however far the
		// looper is idled.
		long deadline = System.currentTimeMillis() + 60000;
		boolean shown = false;
		while (!shown && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			shown = landscapeWithWeather(view);
		}
		assertTrue("landscape and current weather shown", shown);
		assertFalse(host.isFinished());
	}

	/**
	 * Searches direct children only; returns null when none is an AppGLSurfaceView.
	 */
	private static AppGLSurfaceView findGlView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AppGLSurfaceView) return (AppGLSurfaceView) child;
		}
		return null;
	}

	/** Asks on the GL thread whether the stage holds the app screen with a landscape and weather. */
	private static boolean landscapeWithWeather(AppGLSurfaceView view) throws InterruptedException {
		AtomicBoolean result = new AtomicBoolean();
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(() -> {
			try {
				// Before the renderer, stage or screen exists, the result stays false and the loop
				// keeps polling.
				Stage stage = view.renderer == null ? null : view.renderer.stage;
				DisplayObject first = stage == null || stage.children.size() == 0 ? null : stage.getChildAt(0);
				if (first instanceof AppScreen) {
					AppScreen screen = (AppScreen) first;
					App app = screen.getApp();
					result.set(screen.yostage != null && screen.yostage.getLandscape() != null
						&& app.getModel().getLocation().weather.current.have());
				}
			} finally {
				done.countDown();
			}
		});
		// If the GL thread does not answer within 10 s, the await's false return is ignored and
		// the result read is false.
		done.await(10, TimeUnit.SECONDS);
		return result.get();
	}
}
