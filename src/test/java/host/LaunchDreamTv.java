package host;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.server.WeatherServer;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Stage;
import yo.app.App;
import yo.app.view.AppGLSurfaceView;
import yo.app.view.screen.AppScreen;
import yo.daydream.YoDreamService;
import yo.tv.TvActivity;

/**
 * The start command for the daydream and the TV screen (README "Start"): like Launch, with the
 * dream started through the dream manager stand-in (attached, dreaming) or the TV activity built
 * the way the leanback launcher starts it; prints what the user would see. Not a test:
 * mvn -B -q test -Dtest=LaunchDreamTv -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch=dream|tv
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchDreamTv {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		ourServer = SharedServer.start();
	}

	@Test
	public void launch() throws Exception {
		// Without -Dlaunch the daydream starts.
		String what = System.getProperty("launch", "dream");
		int seconds = Integer.getInteger("launch.seconds", 20);
		System.out.println("== launch " + what + ", server " + ourServer.getUrl());
		View root;
		if ("dream".equals(what)) {
			DreamHost<YoDreamService> host = DreamHost.start(YoDreamService.class);
			YoDreamService dream = host.getDream();
			System.out.println("== dream attached: " + (dream.getWindow() != null) + ", dreaming: " + !dream.isPaused());
			Launch.run(seconds * 1000L);
			System.out.println("== dream finished: " + host.isFinished());
			// The window is read after the run, so the printout shows the dream's state at the
			// end.
			root = dream.getWindow().getDecorView();
		} else if ("tv".equals(what)) {
			TvActivity activity = Robolectric.buildActivity(TvActivity.class).setup().get();
			Launch.run(seconds * 1000L);
			root = activity.getWindow().getDecorView();
		} else {
			System.out.println("unknown component: " + what);
			return;
		}
		// When no App is found, print reports that the app screen was not shown.
		Launch.print(root, findApp(root));
	}

	/**
	 * The App behind the GL view in the window: the screen at the bottom of its stage, read on the
	 * render thread.
	 */
	private static App findApp(View v) throws InterruptedException {
		if (v instanceof AppGLSurfaceView) {
			AppGLSurfaceView view = (AppGLSurfaceView) v;
			AtomicReference<App> app = new AtomicReference<>();
			CountDownLatch latch = new CountDownLatch(1);
			view.queueEvent(() -> {
				try {
					Stage stage = view.renderer == null ? null : view.renderer.stage;
					// The App is taken only from an AppScreen that is the stage's first child. Any
					// other first child gives null.
					DisplayObject first = stage == null || stage.children.isEmpty() ? null : stage.getChildAt(0);
					if (first instanceof AppScreen) app.set(((AppScreen) first).getApp());
				} finally {
					latch.countDown();
				}
			});
			// The wait's result is ignored. With no answer within 5 s, the App stays null.
			latch.await(5, TimeUnit.SECONDS);
			return app.get();
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				App app = findApp(g.getChildAt(i));
				if (app != null) return app;
			}
		}
		return null;
	}
}
