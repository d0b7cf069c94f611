/*
 * Runs a JDK HttpServer on a free loopback port whose every reply comes from ourReply, which setUp
 * resets to reply() and some tests swap for their own function. reply() picks the body by the
 * query: a place as XML for a world request, current weather as JSON for a current request and a
 * 24-hour forecast otherwise, with times built from now. Each test starts a project task or model
 * load and uses pumpUntil to run the main looper until it finishes, then checks what the parsed
 * reply became.
 */
package yo.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.RsSystemContext;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.geo.GeoLocationRequestTask;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherRequestAutoUpdater;
import yo.lib.model.weather.model.Weather;

/**
 * Server replies (a place in XML, current weather and forecast in JSON) loaded through the
 * project's own tasks from a local HTTP server that answers from strings built here: place,
 * weather, a device fix resolved to a place, and the auto-updater's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {
	private static final String ID = "gn:5128581";
	private static HttpServer ourServer;
	/** Answers a query string with a reply body. */
	private static volatile Function<String, String> ourReply;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which the server setting below reads back; the
		// backlog 0 asks for the system default.
		ourServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The handler runs on the server's thread and reads ourReply on each request; the field is
		// volatile so a swap made by a test is seen there.
		ourServer.createContext("/", exchange -> {
			byte[] body = ourReply.apply(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, which the written body must match exactly.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		ourServer.start();
		// the Application (Host) points YoServer at the setting when it starts
		System.setProperty("yo.server.url", "http://127.0.0.1:" + ourServer.getAddress().getPort());
	}

	@Before
	public void setUp() throws Exception {
		// Robolectric gives each test a new Application, so the context is set again each time.
		RsSystemContext.initialize(RuntimeEnvironment.getApplication());
		// Tests that swap the reply would otherwise leave it for the next test.
		ourReply = ServerRepliesTest::reply;
	}

	private static String iso(Date gmt) {
		return TimeUtil.formatIsoDateAndTime(gmt);
	}

	private static String reply(String query) {
		if (query.contains("request=world")) {
			return "<response><l id=\"" + ID + "\" name=\"New York City\" path=\"6252001/5128638/5128581\""
				+ " latitude=\"40.71\" longitude=\"-74.01\" e_time_zone=\"-5:00\" icao_id=\"KNYC\" e_digest=\"d1_-5:00\"/></response>";
		}
		Date now = TimeUtil.createGmt();
		// Shared by both weather replies: an 1800-second next update and a location digest equal
		// to the place reply's e_digest.
		String tail = ", nextUpdateSec:'1800', httpHeaders:{maxAge:'1800'}, location:{digest:{value:'d1_-5:00'}}}";
		if (query.contains("request=current")) {
			// Marked ten minutes old (600000 ms) so it is recent current weather.
			return "{weather:{provider:{id:'metar'}, updateTime:{value:'" + iso(new Date(now.getTime() - 600000)) + "'},"
				+ " temperature:{value:'21'}, feelsLike:{value:'19'}, humidity:{value:'0.6'}, pressure:{value:'1015'},"
				+ " wind:{speed:{value:'4'}, gusts:{speed:'9'}, direction:{value:'200'}}, visibility:{value:'12000'},"
				+ " sky:{description:{value:'Partly cloudy'}, clouds:{value:'partlyCloudy'}, precipitation:{mode:'no'}}}" + tail;
		}
		// hourly intervals from the current hour; from the fifth on it rains under an overcast sky
		long start = TimeUtil.getHourCount(now) * 3600000L;
		// start is the top of the current GMT hour in milliseconds, e.g. 10:00:00 at 10:42.
		StringBuilder b = new StringBuilder("{weather:{provider:{id:'yrno'}, updateTime:{value:'" + iso(now) + "'}, intervals:{finish:'"
			+ iso(new Date(start + 24 * 3600000L)) + "', interval:[");
		for (int i = 0; i < 24; i++) {
			boolean rain = i >= 5;
			b.append(i == 0 ? "" : ",").append("{start:'").append(iso(new Date(start + i * 3600000L))).append("'");
			// Only the last interval names its finish, which equals intervals.finish, 24 hours
			// after start.
			if (i == 23) b.append(", finish:'").append(iso(new Date(start + 24 * 3600000L))).append("'");
			// Temperature is 10 + i and visibility 20000 - 1000i, so interval 5 gives 15 degrees
			// and 15000 m, the values the forecast test expects.
			b.append(", temperature:{value:'").append(10 + i).append("'}, humidity:{value:'0.8'}, wind:{speed:{value:'2'}}")
				.append(", visibility:{value:'").append(20000 - i * 1000).append("'}")
				.append(", sky:{clouds:{value:'").append(rain ? "overcast" : "fair").append("'}, precipitation:{mode:'")
				.append(rain ? "rain', intensity:'regular'" : "no'").append("}}}");
		}
		return b.append("]}}").append(tail).toString();
	}

	private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
		// A wall-clock deadline of 10 seconds; the sleep gives the server and loader threads time
		// between looper runs.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	private static LocationInfo loadPlace() throws Exception {
		ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(ID));
		task.start();
		pumpUntil(task::isFinished);
		// The task also registers the info in LocationInfoCollection, which the first test checks
		// by identity.
		return task.getInfo();
	}

	@Test
	public void placeReplyFillsLocationInfo() throws Exception {
		LocationInfo info = loadPlace();
		assertEquals("New York City", info.getName());
		// The reply's e_time_zone of -5:00 reads as -5 hours.
		assertEquals(-5, info.getTimeZone(), 0);
		assertEquals("KNYC", info.getResolvedIcao());
		assertTrue(info.isUsa());
		assertTrue(LocationInfoCollection.geti().get(ID) == info);
	}

	@Test
	public void deviceFixResolvesToThePlaceAndFinishesTheRequest() throws Exception {
		final String[] worldQuery = new String[1];
		ourReply = query -> {
			if (query.contains("request=world")) worldQuery[0] = query;
			return reply(query);
		};
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = new LocationManager(app);
		GeoLocationRequestTask task = new GeoLocationRequestTask(lm.getGeoLocationMonitor());
		task.start();
		android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(40.7);
		fix.setLongitude(-74.0);
		fix.setTime(System.currentTimeMillis());
		// The shadow hands this fix to listeners; its coordinates must reach the world query
		// unchanged, as 40.7 and -74.0.
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		pumpUntil(task::isFinished);
		assertNull(task.getError());
		assertTrue(worldQuery[0].contains("lat=40.7&lon=-74.0"));
		assertEquals(ID, task.locationInfo.getId());
		// The LocationManager that owns the monitor records the resolved place too.
		assertEquals(ID, lm.getGeoLocationInfo().getLocationId());
	}

	@Test
	public void currentAndForecastShowThroughTheMomentModel() throws Exception {
		loadPlace();
		LocationManager lm = new LocationManager(RuntimeEnvironment.getApplication());
		Location location = new Location(lm, "test");
		location.setLocationId(ID);
		MomentModel mm = new MomentModel(location, "test");
		location.weather.reload(false);
		// Both loads go through the local server; current and forecast come from separate
		// requests.
		pumpUntil(() -> location.weather.current.have() && location.weather.forecast.have());

		mm.apply();
		Weather w = mm.weather;
		assertEquals(21, w.temperature.getValue(), 0);
		assertEquals(19, w.feelsLikeTemperature.getValue(), 0);
		// No dew point is in the reply; the value follows from 21 degrees and humidity 0.6.
		assertEquals(12.94f, w.dewPoint.getValue(), 0.01f);
		assertEquals(4, w.wind.speed.getValue(), 0);
		assertEquals(9, w.wind.gustsSpeed.getValue(), 0);
		assertEquals("partlyCloudy", w.sky.clouds.getValue());
		assertEquals(12000, w.visibility.resolveDistance(), 0);
		assertEquals("no", w.sky.precipitation.mode);
		// The moment is now, ten minutes after the current update, so current weather is used.
		assertEquals("current", w.getSource());

		// five hours on, at the start of an interval
		long start = TimeUtil.getHourCount(TimeUtil.createGmt()) * 3600000L;
		// Five hours after the top of the hour is the start of interval 5, the first with rain.
		mm.moment.setGmt(new Date(start + 5 * 3600000L));
		// The moment is applied before the model so the model reads the new time.
		mm.moment.apply();
		mm.apply();
		assertEquals("forecast", w.getSource());
		assertEquals(15, w.temperature.getValue(), 0);
		// The forecast has no feels-like value, and the test expects the temperature itself.
		assertEquals(15, w.feelsLikeTemperature.getValue(), 0);
		// From 15 degrees and humidity 0.8.
		assertEquals(11.58f, w.dewPoint.getValue(), 0.01f);
		assertEquals(2, w.wind.speed.getValue(), 0);
		assertEquals("overcast", w.sky.clouds.getValue());
		assertEquals(15000, w.visibility.resolveDistance(), 0);
		assertEquals("rain", w.sky.precipitation.mode);
		assertEquals("regular", w.sky.precipitation.intensity);
	}

	@Test
	public void errorReplyEndsTheLoadAsFailed() throws Exception {
		ourReply = query -> "{error:{id:'locationNotFound', $t:'Unknown location'}}";
		WeatherLoadTask task = new WeatherLoadTask(new WeatherRequest("gn:1", "current"));
		task.start();
		pumpUntil(task::isFinished);
		assertNotNull(task.getError());
		// The message joins the error's id and its $t text.
		assertEquals("id=locationNotFound, Unknown location", task.getError().getMessage());
	}

	@Test
	public void autoUpdaterLoadsAfterNextUpdateSecAndNotBefore() throws Exception {
		String id = "gn:2";
		// the wall clock that the cache times are read against moves with the looper's clock
		Date t0 = TimeUtil.createGmt();
		// debugGmt replaces the wall clock; the finally block clears it so later tests see real
		// time.
		TimeUtil.debugGmt = t0;
		try {
			JSONObject node = new JSONObject();
			node.put("downloadTime", TimeUtil.formatIsoDateAndTime(t0, Float.NaN));
			// Due 600 s after downloadTime t0: the check at 590 s sees no load, the one at 610 s
			// sees a load start.
			node.put("nextUpdateSec", "600");
			WeatherManager.geti().setWeatherNode(id, "current", node);
			WeatherRequestAutoUpdater updater = new WeatherRequestAutoUpdater();
			updater.name = "test";
			updater.setRequest(new WeatherRequest(id, "current"));
			updater.run(true);
			ShadowLooper.idleMainLooper();
			assertFalse(WeatherManager.geti().isLoading(id, "current"));
			TimeUtil.debugGmt = new Date(t0.getTime() + 590000);
			ShadowLooper.idleMainLooper(590, TimeUnit.SECONDS);
			assertFalse(WeatherManager.geti().isLoading(id, "current"));
			// the reply is held back, so the load that starts is still running when it is checked
			ourReply = q -> {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return reply(q);
			};
			TimeUtil.debugGmt = new Date(t0.getTime() + 610000);
			// The clock is already past due; 20 s of looper time lets the updater's schedule fire.
			ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
			assertTrue(WeatherManager.geti().isLoading(id, "current"));
			updater.dispose();
		}
		finally {
			TimeUtil.debugGmt = null;
		}
	}
}
