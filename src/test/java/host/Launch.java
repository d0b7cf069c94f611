package host;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import host.server.WeatherServer;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import yo.app.App;
import yo.app.activity.AppActivity;
import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.weather.model.Weather;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.view.WallpaperView;

/**
 * The start command (README "Start"): starts the server stand-in, builds the Application and the
 * component the way Android does, runs the main looper and the render thread for some seconds and
 * prints what the user would see. Native graphics draw the HUD's glyphs. Not a test (the name keeps surefire's default includes off it):
 * mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch=main|wallpaper [-Dlaunch.seconds=N]
 * [-Dlaunch.landscape=town,village,... (main: native landscapes by short name, or landscape strings)]
 * [-Dlaunch.fix=LAT,LON (the user allows location, location is on and the device is there; without it location is off)]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		ourServer = SharedServer.start();
	}

	@Test
	public void launch() throws Exception {
		// Without -Dlaunch the main screen starts; -Dlaunch.seconds defaults to 20.
		String what = System.getProperty("launch", "main");
		int seconds = Integer.getInteger("launch.seconds", 20);
		System.out.println("== launch " + what + ", server " + ourServer.getUrl());
		String fix = System.getProperty("launch.fix");
		if (fix != null) {
			// LAT,LON in degrees. The fix is given before any component starts, so its first
			// location request already finds it.
			String[] latLon = fix.split(",");
			giveFix(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
		}
		if ("wallpaper".equals(what)) {
			launchWallpaper(seconds);
			return;
		}
		if (!"main".equals(what)) {
			System.out.println("unknown component: " + what);
			return;
		}
		// setup() takes the activity through create, start and resume, as a launch does.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		run(seconds * 1000L);
		String landscapes = System.getProperty("launch.landscape");
		if (landscapes == null) {
			print(activity.getWindow().getDecorView(), activity.getApp());
			return;
		}
		// each landscape in turn, as the landscape organizer answers the main screen
		final List<String> severe = java.util.Collections.synchronizedList(new ArrayList<String>());
		rs.lib.D.getOnSevereSignal().add(e -> severe.add((String) e.getTarget()));
		for (String name : landscapes.split(",")) {
			// a native landscape by its short name (town, village, ...), or a landscape string as it is
			String id = name;
			// A native landscape whose id ends in "." plus the name replaces it; the last match
			// wins. With no match, the name is sent as given.
			for (yo.lib.landscape.NativeLandscapes.Item item : yo.lib.landscape.NativeLandscapes.ALL) {
				String itemId = new org.json.JSONObject(item.jsonText).getString("id");
				if (itemId.endsWith("." + name)) id = itemId;
			}
			// Cleared per landscape, so the errors printed belong only to the one just asked for.
			severe.clear();
			// Hands the id to the activity the way the landscape organizer's result would arrive.
			activity.onLandscapeOrganizerFinish(Activity.RESULT_OK, new android.content.Intent().putExtra("selectedId", id));
			run(seconds * 1000L);
			printLandscape(activity.getApp(), id, severe);
		}
		print(activity.getWindow().getDecorView(), activity.getApp());
	}

	/**
	 * The live wallpaper's engine made the way the system makes it (surface created, sized, visible);
	 * prints the stage's texts, the location and the weather, read on the render thread.
	 */
	private static void launchWallpaper(int seconds) throws InterruptedException {
		// Follows the system's call order: create, surface created, surface sized to a 720×1280
		// portrait screen, then shown.
		Wallpaper.Engine engine = (Wallpaper.Engine) Robolectric.setupService(Wallpaper.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 720, 1280);
		engine.onVisibilityChanged(true);
		run(seconds * 1000L);
		System.out.println("== launch exception: " + Host.geti().launchException);
		List<String> out = new ArrayList<String>();
		CountDownLatch latch = new CountDownLatch(1);
		// The view and the model are read on the render thread. The main thread waits at most 5 s
		// for the answer.
		engine.queueEvent(() -> {
			try {
				WallpaperView view = engine.getView();
				out.add("== landscape shown: " + (view.screen != null && view.screen.yostage.getLandscape() != null));
				List<String> texts = new ArrayList<String>();
				if (view.getStage() != null) stageTexts(view.getStage(), texts);
				out.add("== stage texts: " + texts);
				out.add(locationLine(engine.getModel().getLocation()));
				out.add(weatherLine(engine.getModel().getMomentModel().weather));
			} finally {
				latch.countDown();
			}
		});
		if (!latch.await(5, TimeUnit.SECONDS)) out.add("== render thread did not answer");
		for (String line : out) System.out.println(line);
		System.out.println("== render thread error: " + GLSurfaceViewShadow.lastError);
		if (GLSurfaceViewShadow.lastError != null) GLSurfaceViewShadow.lastError.printStackTrace(System.out);
	}

	/**
	 * The device at a place: the user has allowed location, location is on and the device has a fresh fix.
	 */
	public static void giveFix(double lat, double lon) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager lm = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		lm.simulateLocation(fix);
	}

	/**
	 * Lets the main looper run (posted work and due timers) while the render thread draws.
	 */
	public static void run(long ms) throws InterruptedException {
		// Each round idles the main looper by 50 ms of its clock and then sleeps 50 ms of real
		// time. That keeps posted timers roughly in step with the render thread, which runs on
		// real time.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/**
	 * What the user sees of a screen that runs an App: the window's texts, the stage's HUD, the
	 * landscape, the location and the weather, and any launch or render-thread error.
	 */
	static void print(View root, App app) throws InterruptedException {
		System.out.println("== launch exception: " + Host.geti().launchException);
		System.out.println("== view tree texts: " + viewTexts(root, new ArrayList<String>()));
		// An App without a model means its screen never came up.
		if (app == null || app.getModel() == null) {
			System.out.println("== app screen not shown");
		} else {
			System.out.println("== HUD texts: " + hudTexts(app));
			printLandscape(app, "for the location", new ArrayList<String>());
			System.out.println(locationLine(app.getModel().getLocation()));
			System.out.println(weatherLine(app.getModel().getMomentModel().weather));
			System.out.println("== preloading: " + app.isPreloading());
		}
		System.out.println("== render thread error: " + GLSurfaceViewShadow.lastError);
		if (GLSurfaceViewShadow.lastError != null) GLSurfaceViewShadow.lastError.printStackTrace(System.out);
	}

	static String locationLine(Location location) {
		return "== location: id=" + location.getResolvedId()
				+ ", name=" + (location.getInfo() == null ? null : location.getInfo().getName());
	}

	static String weatherLine(Weather w) {
		return "== weather shown: have=" + w.have + ", temperature=" + w.temperature.getValue()
				+ ", clouds=" + w.sky.clouds.getValue() + ", precipitation=" + w.sky.precipitation
				+ ", provider=" + w.providerId;
	}

	/**
	 * The landscape the stage shows, read on the render thread: its id, class, whether its land is
	 * attached, and the errors told while it loaded.
	 */
	static void printLandscape(App app, String asked, List<String> severe) throws InterruptedException {
		final String[] shown = new String[1];
		final CountDownLatch latch = new CountDownLatch(1);
		app.glThreadController.queueEvent(() -> {
			try {
				yo.lib.stage.YoStage stage = findYoStage(app.getView().getStage());
				yo.lib.stage.landscape.Landscape l = stage == null ? null : stage.getLandscape();
				shown[0] = l == null ? null : l.info.getId() + " (" + l.getClass().getSimpleName() + "), land attached="
					+ l.getLand().isAttached() + ", parts=" + l.getLand().myChildren.size();
			} finally {
				latch.countDown();
			}
		});
		// The wait's result is ignored. If the render thread does not answer within 5 s, "shown"
		// prints as null.
		latch.await(5, TimeUnit.SECONDS);
		System.out.println("== landscape asked " + asked + ": shown " + shown[0] + ", errors: " + severe);
	}

	static yo.lib.stage.YoStage findYoStage(DisplayObject o) {
		if (o instanceof yo.lib.stage.YoStage) return (yo.lib.stage.YoStage) o;
		if (!(o instanceof DisplayObjectContainer)) return null;
		// Walks a copy, so a child list that changes during the walk does not break the loop.
		for (Object c : new ArrayList<Object>(((DisplayObjectContainer) o).children)) {
			yo.lib.stage.YoStage found = findYoStage((DisplayObject) c);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * The visible texts of the stage, read on the render thread.
	 */
	public static List<String> hudTexts(App app) throws InterruptedException {
		List<String> hud = new ArrayList<String>();
		final CountDownLatch latch = new CountDownLatch(1);
		app.glThreadController.queueEvent(() -> {
			try {
				if (app.getView().getStage() != null) stageTexts(app.getView().getStage(), hud);
			} finally {
				latch.countDown();
			}
		});
		if (!latch.await(5, TimeUnit.SECONDS)) hud.add("(render thread did not answer)");
		return hud;
	}

	static List<String> viewTexts(View v, List<String> out) {
		// A hidden view hides its whole subtree, so none of its texts count.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() != 0) out.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) viewTexts(g.getChildAt(i), out);
		}
		return out;
	}

	static void stageTexts(DisplayObject o, List<String> out) {
		// A hidden display object hides its whole subtree, so none of its texts count.
		if (!o.isVisible()) return;
		if (o instanceof TextField) {
			String t = ((TextField) o).getText();
			if (t != null && t.length() != 0) out.add(t);
		}
		if (o instanceof DisplayObjectContainer) {
			for (Object c : new ArrayList<Object>(((DisplayObjectContainer) o).children)) stageTexts((DisplayObject) c, out);
		}
	}
}
