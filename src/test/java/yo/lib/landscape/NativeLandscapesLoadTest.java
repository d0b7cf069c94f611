package yo.lib.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.RsSystemContext;
import rs.lib.bitmap.BitmapManager;
import rs.lib.font.FontStyle;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.PixiRenderer;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.Task;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.TextureAtlas;
import rs.lib.thread.TestEngineThread;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.WeatherManager;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeClassLoadTask;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.StubLandscape;
import yo.lib.stage.landscape.parts.SeasonBook;

/**
 * Each native landscape loads from the shipped assets through the task the Host creates for a
 * landscape id, and attaches to the stage with its parts and no load error; the sky's clouds follow
 * the weather.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class NativeLandscapesLoadTest {
	private static final String PRAGUE = "gn:3067696";

	@Test
	public void eachNativeLandscapeLoadsAndAttachesItsParts() throws Exception {
		final TestEngineThread engine = new TestEngineThread();
		// Synchronized because the severe-signal handler adds from the engine thread while the
		// test thread clears and reads; iterating it still needs the lock taken below.
		final List<String> severe = Collections.synchronizedList(new ArrayList<String>());
		final YoStage stage = engine.call(() -> {
			Application app = RuntimeEnvironment.getApplication();
			RsSystemContext.initialize(app);
			BitmapManager.instantiate(app);
			// Collects every severe signal for the whole run, so the list is cleared before each
			// landscape to tie each report to its own id.
			D.getOnSevereSignal().add(e -> severe.add((String) e.getTarget()));
			for (NativeLandscapes.Item item : NativeLandscapes.ALL) {
				// Every native landscape is registered before anything loads, so a load task can
				// find any of them by id.
				LandscapeInfoCollection.geti().put(NativeLandscapes.createInfo("landscape", item));
			}
			// the stage shows a place: Prague
			LocationInfoCollection.geti().readServerInfoFromJson(new JSONObject().put("id", PRAGUE).put("name", "Prague")
				.put("path", "3077311/3067695/3067696").put("latitude", "50.09").put("longitude", "14.42")
				.put("season_map", "02.15:naked/03.15:spring/06.01:summer/10.01:autumn/11.01:naked/11.28:winter"));
			Location location = new Location(new LocationManager(app), "test");
			location.setLocationId(PRAGUE);
			PixiRenderer renderer = new PixiRenderer(engine);
			renderer.onSurfaceCreated(null, null);
			YoStage s = new YoStage(new MomentModel(location, "test"), renderer, new Range(320, 1280), new RsSoundManager(app, "sound"));
			// as the app does once its UI atlas is in: glyphs go to the atlas's reserved region, and the
			// stage takes its theme's font styles (the airport names the place with one)
			BaseTexture glyphs = renderer.createTexture(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
			// The glyph region spans the whole 256×256 bitmap, and it is set up before the stage
			// is sized and shown, so no text is drawn before the atlas exists.
			renderer.stage.getFontAtlas().setup(renderer.getTextureManager(), new TextureAtlas(glyphs,
				new JSONObject("{SubTexture: [{name: 'reserved', x: 0, y: 0, width: 256, height: 256}]}")));
			s.mediumFontStyle = new FontStyle("sans-serif", 20);
			s.setSize(800, 1280);
			renderer.stage.addChild(s);
			s.setPlay(true);
			return s;
		});
		// The landscapes are drawn from the core textures, so these must load without error before
		// the stage is initialised.
		assertNull(run(engine, () -> stage.getCoreTextures().requestLoadTask()).getError());
		engine.call(() -> {
			stage.init();
			return null;
		});

		// every landscape is tried; the problems of all are told at the end
		List<String> problems = new ArrayList<String>();
		for (NativeLandscapes.Item item : NativeLandscapes.ALL) {
			String id = new JSONObject(item.jsonText).getString("id");
			// Without this, a signal from an earlier landscape would be reported against this one.
			severe.clear();
			final LandscapeClassLoadTask task = run(engine, () -> new LandscapeClassLoadTask(stage, id));
			Landscape landscape = engine.call(() -> {
				stage.selectLandscape(task.landscape);
				return stage.getLandscape();
			});
			// the parts run a while: planes take off after a second, horses come after four
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// The cast of the first land child to SeasonBook is only made once the village is
			// known to be the one shown.
			if (id.equals(NativeLandscapes.ID_LANDSCAPE_VILLAGE) && task.landscape == landscape) {
				swapSeason(engine, stage, (SeasonBook) landscape.getLand().myChildren.get(0), problems);
			}
			if (task.getError() != null) problems.add(id + ": " + task.getError());
			synchronized (severe) {
				for (String s : severe) problems.add(id + ": " + s);
			}
			// A stub item never shows its own landscape; the stage's stub landscape must be the
			// one shown instead.
			if (item.landscapeClass == StubLandscape.class) {
				assertSame(stage.getStubLandscape(), landscape);
				continue;
			}
			if (task.landscape != landscape) {
				problems.add(id + ": not shown");
				continue;
			}
			SeasonBook book = (SeasonBook) landscape.getLand().myChildren.get(0);
			if (!book.isAttached() || book.getContentDob() == null) problems.add(id + ": season book not shown");
			for (Object part : book.myChildren) {
				if (!((LandscapePart) part).isAttached()) problems.add(id + ": not attached " + part);
			}
		}
		cloudsFollowTheWeather(engine, stage, problems);
		// The message lists every problem found, so one run reports all failing landscapes.
		assertEquals(String.join("\n", problems), 0, problems.size());
		engine.stop();
	}

	/** A change of the day's season loads the other season's tree into the book, its parts on it. */
	private static void swapSeason(TestEngineThread engine, YoStage stage, SeasonBook book, List<String> problems) throws Exception {
		final SpriteTree before = book.getSeasonSpriteTree();
		String season = engine.call(() -> stage.getModel().momentModel.day.getSeasonId());
		// Picks a season other than the current one, so the book must always change its tree.
		String other = SeasonMap.SEASON_SUMMER.equals(season) ? SeasonMap.SEASON_WINTER : SeasonMap.SEASON_SUMMER;
		engine.call(() -> {
			stage.getModel().momentModel.day.setDebugSeasonId(other);
			return null;
		});
		// Waits up to 2000 × 10 ms, about 20 s, stopping as soon as the tree is replaced.
		for (int i = 0; i < 2000 && book.getSeasonSpriteTree() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Read on the engine thread: the swap counts only if the new tree's root is the content
		// and the parts were attached again.
		boolean swapped = engine.call(() -> book.getSeasonSpriteTree() != before
			&& book.getContentDob() == book.getSeasonSpriteTree().requestRoot()
			&& ((LandscapePart) book.myChildren.get(0)).isAttached());
		if (!swapped) problems.add("season " + other + " not shown");
	}

	/** The sky's cumulus field follows the clouds of the current weather that reaches the place. */
	private static void cloudsFollowTheWeather(TestEngineThread engine, YoStage stage, List<String> problems) throws Exception {
		String[] clouds = {"mostlyCloudy", "clear", "fair"};
		int[] counts = new int[clouds.length];
		for (int i = 0; i < clouds.length; i++) {
			// Stamped with the present time, so each node is taken as the current weather.
			JSONObject node = new JSONObject("{updateTime: {value: '" + TimeUtil.formatIsoDateAndTime(TimeUtil.createGmt())
				+ "'}, sky: {clouds: {value: '" + clouds[i] + "'}}}");
			engine.call(() -> {
				WeatherManager.geti().setWeatherNode(PRAGUE, "current", node);
				return null;
			});
			// Gives the sky about one second to pick up each weather change before the clouds are
			// counted.
			for (int j = 0; j < 100; j++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			counts[i] = engine.call(() -> stage.getClassicSky().cloudsBox.cumulusClouds.getField().getClouds().size());
		}
		// more clouds under a mostly cloudy sky than a fair one, none under a clear one
		if (!(counts[0] > counts[2] && counts[2] > 0 && counts[1] == 0)) problems.add("cumulus clouds " + Arrays.toString(counts));
	}

	/** Makes the task on the engine thread, starts it there and waits for its finish. */
	private static <T extends Task> T run(TestEngineThread engine, final Callable<T> factory) throws Exception {
		// Counted down by the finish signal on the engine thread; the test thread waits on it.
		final CountDownLatch finished = new CountDownLatch(1);
		T task = engine.call(() -> {
			T t = factory.call();
			// The listener is added before start, so a task that finishes during start is still
			// seen.
			t.onFinishSignal.add(e -> finished.countDown());
			t.start();
			return t;
		});
		// loading hops through the main thread
		for (int i = 0; i < 2000 && finished.getCount() > 0; i++) {
			// The main looper must be pumped here, or a load waiting on it never finishes; at most
			// 2000 waits of 10 ms, about 20 s.
			shadowOf(Looper.getMainLooper()).idle();
			finished.await(10, TimeUnit.MILLISECONDS);
		}
		// Fails with the task's description if the task did not finish in time.
		assertEquals(task.toString(), 0, finished.getCount());
		return task;
	}
}
