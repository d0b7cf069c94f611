/*
 * Stands in for the weather and location server that the app asks (YoServer: the script
 * /cgi-bin/wimo/server/index.pl, and /cgi-bin/location_suggestion_search/index.pl/autocomplete at
 * the location server URL). A small HTTP server on localhost that computes every reply from the
 * request, the clock and the gazetteer data file (gazetteer.txt): places, weather, station lists
 * and place suggestions.
 */
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server. start() binds a free port on the loopback address; getUrl() is the base URL
 * to give the app as its server URL and location server URL.
 */
public class WeatherServer {

	public static final String SCRIPT_PATH = "/cgi-bin/wimo/server/index.pl";
	public static final String SUGGESTION_PATH = "/cgi-bin/location_suggestion_search/index.pl/autocomplete";
	private static final String PROVIDER_PATH = "/provider/";

	private static final List<String> CURRENT_PROVIDERS = Arrays.asList("metar", "owm", "wunderground");
	private static final List<String> FORECAST_PROVIDERS = Arrays.asList("yrno", "owm", "nws");
	private static final Map<String, String> PROVIDER_NAMES = new HashMap<>();
	static {
		PROVIDER_NAMES.put("metar", "METAR");
		PROVIDER_NAMES.put("owm", "Open Weather Map");
		PROVIDER_NAMES.put("wunderground", "Weather Underground");
		PROVIDER_NAMES.put("yrno", "MET Norway");
		PROVIDER_NAMES.put("nws", "NWS");
	}

	/** Stations farther than this from a place are not offered in its station list. */
	private static final double STATION_RADIUS_KM = 60;
	/** Observations are made every half hour and published 5 minutes later. */
	private static final Duration OBSERVATION_PERIOD = Duration.ofMinutes(30);
	private static final Duration OBSERVATION_DELAY = Duration.ofMinutes(5);
	/** Forecasts are issued every 6 hours and published an hour later. */
	private static final Duration FORECAST_PERIOD = Duration.ofHours(6);
	private static final Duration FORECAST_DELAY = Duration.ofHours(1);
	private static final int FORECAST_HOURLY_HOURS = 48;
	private static final int FORECAST_DAYS = 10;

	private final Gazetteer myGazetteer;
	private final Clock myClock;
	private HttpServer myServer;
	private ExecutorService myExecutor;

	private WeatherServer(Gazetteer gazetteer, Clock clock) {
		myGazetteer = gazetteer;
		myClock = clock;
	}

	/** Starts a server that computes its replies for the current time. */
	public static WeatherServer start() throws IOException {
		return start(Clock.systemUTC());
	}

	/** Starts a server that computes its replies for the time of the given clock. */
	public static WeatherServer start(Clock clock) throws IOException {
		WeatherServer s = new WeatherServer(Gazetteer.load(), clock);
		s.listen();
		return s;
	}

	private void listen() throws IOException {
		myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		myExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "weather-server-stand-in");
			t.setDaemon(true);
			return t;
		});
		myServer.setExecutor(myExecutor);
		myServer.createContext(SCRIPT_PATH, this::handleScript);
		myServer.createContext(SUGGESTION_PATH, this::handleSuggestions);
		myServer.createContext(PROVIDER_PATH, this::handleProviderPage);
		myServer.start();
	}

	/** The base URL, e.g. http://127.0.0.1:40123 (the app appends the script paths). */
	public String getUrl() {
		InetSocketAddress a = myServer.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
	}

	public Gazetteer getGazetteer() {
		return myGazetteer;
	}

	public void stop() {
		myServer.stop(0);
		myExecutor.shutdownNow();
	}

	//-------------------------------------------------------------------------------------------
	// Script: request=current|forecast|world|station_list

	private void handleScript(HttpExchange ex) throws IOException {
		Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
		if (!ex.getRequestURI().getPath().equals(SCRIPT_PATH)) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String request = q.get("request");
		Instant now = myClock.instant().truncatedTo(ChronoUnit.SECONDS);
		ReplyNode reply;
		if ("current".equals(request))
			reply = current(q, now);
		else if ("forecast".equals(request))
			reply = forecast(q, now);
		else if ("world".equals(request))
			reply = world(q, now);
		else if ("station_list".equals(request))
			reply = stationList(q);
		else
			reply = error("unknownRequest", "Unknown request: " + request);
		if ("json".equals(q.get("output")))
			send(ex, 200, "application/json; charset=utf-8", reply.toJson());
		else
			send(ex, 200, "text/xml; charset=utf-8", reply.toXml());
	}

	private ReplyNode current(Map<String, String> q, Instant now) {
		Gazetteer.Place place = myGazetteer.findPlace(q.get("location"));
		if (place == null)
			return error("locationNotFound", "Location not found: " + q.get("location"));
		String provider = q.containsKey("provider") ? q.get("provider") : "metar";
		if (!CURRENT_PROVIDERS.contains(provider))
			return error("unknownProvider", "Unknown provider: " + provider);

		// The station asked for, else the icao override, else the place's own, else the nearest.
		Gazetteer.Station station = null;
		if (q.get("station") != null)
			station = myGazetteer.findStation(q.get("station"));
		if (station == null && q.get("icao") != null)
			station = myGazetteer.findStation(q.get("icao"));
		if (station == null)
			station = myGazetteer.findStation(place.icao);
		if (station == null)
			station = myGazetteer.findStationsNear(place.lat(), place.lon(), STATION_RADIUS_KM).get(0);

		Instant observed = floor(now.minus(OBSERVATION_DELAY), OBSERVATION_PERIOD);
		Instant next = observed.plus(OBSERVATION_PERIOD).plus(OBSERVATION_DELAY);
		SyntheticWeather w = new SyntheticWeather(place.id, station.lat(), station.lon(), observed);

		ReplyNode reply = timing(now, next);
		reply.add("location").add("digest").attr("value", digest(place, now));
		ReplyNode weather = reply.add("weather");
		providerNodes(weather, provider);
		weather.add("station").attr("id", station.icao).attr("name", station.name)
				.attr("latitude", station.latitude).attr("longitude", station.longitude).attr("icao_id", station.icao);
		weather.add("updateTime").attr("value", iso(observed));
		weather.add("observationTime").attr("value", iso(observed));
		conditions(weather, w, true);
		return reply;
	}

	private ReplyNode forecast(Map<String, String> q, Instant now) {
		Gazetteer.Place place = myGazetteer.findPlace(q.get("location"));
		if (place == null)
			return error("locationNotFound", "Location not found: " + q.get("location"));
		String provider = q.containsKey("provider") ? q.get("provider") : place.isUsa() ? "nws" : "yrno";
		if (!FORECAST_PROVIDERS.contains(provider))
			return error("unknownProvider", "Unknown provider: " + provider);
		if (provider.equals("nws") && !place.isUsa())
			return error("providerNotAvailable", "NWS covers the United States only");

		Instant issued = floor(now.minus(FORECAST_DELAY), FORECAST_PERIOD).plus(FORECAST_DELAY);
		Instant next = issued.plus(FORECAST_PERIOD);

		ReplyNode reply = timing(now, next);
		ReplyNode weather = reply.add("weather");
		providerNodes(weather, provider);
		weather.add("updateTime").attr("value", iso(issued));
		weather.add("lastUpdateTime").attr("value", iso(issued));
		weather.add("nextUpdateTime").attr("value", iso(next));
		ReplyNode intervals = weather.add("intervals");

		// Hourly intervals from the current hour for two days, then 3-hourly ones (on whole
		// 3-hour marks of UTC) up to ten days.
		Instant start = now.truncatedTo(ChronoUnit.HOURS);
		Instant hourlyEnd = start.plus(Duration.ofHours(FORECAST_HOURLY_HOURS));
		Instant end = start.plus(Duration.ofDays(FORECAST_DAYS));
		Instant t = start;
		ReplyNode last = null;
		while (t.isBefore(end)) {
			long hourOfDay = t.getEpochSecond() / 3600 % 24;
			Duration step = t.isBefore(hourlyEnd) || hourOfDay % 3 != 0 ? Duration.ofHours(1) : Duration.ofHours(3);
			Instant middle = t.plus(step.dividedBy(2));
			last = intervals.add("interval").attr("start", iso(t));
			conditions(last, new SyntheticWeather(place.id, place.lat(), place.lon(), middle), false);
			t = t.plus(step);
		}
		last.attr("finish", iso(t));
		intervals.attr("finish", iso(t));
		return reply;
	}

	/** The reply root with the time fields the client reads: next update, cache age, server time. */
	private static ReplyNode timing(Instant now, Instant next) {
		long sec = Math.max(60, Duration.between(now, next).getSeconds());
		ReplyNode reply = new ReplyNode("response").attr("nextUpdateSec", sec).attr("serverTime", iso(now));
		reply.add("httpHeaders").attr("maxAge", sec);
		return reply;
	}

	private void providerNodes(ReplyNode weather, String provider) {
		weather.add("provider").attr("id", provider);
		String name = PROVIDER_NAMES.get(provider);
		weather.add("link").attr("url", getUrl() + PROVIDER_PATH + provider).attr("text", "Data: " + name)
				.attr("shortText", name);
	}

	/**
	 * Writes the weather items of a current reply or a forecast interval. Current weather gives
	 * the precipitation rate and intensity; a forecast gives the amount (mm per hour), from which
	 * the client derives the intensity.
	 */
	private static void conditions(ReplyNode n, SyntheticWeather w, boolean current) {
		n.add("temperature").attr("value", w.temperature);
		n.add("humidity").attr("value", w.humidity);
		ReplyNode pressure = n.add("pressure").attr("value", w.pressure);
		if (current)
			pressure.attr("trend", w.pressureTrend).attr("valueSea", w.pressure);
		ReplyNode wind = n.add("wind");
		wind.add("speed").attr("value", w.windSpeed);
		if (!Float.isNaN(w.windGusts))
			wind.add("gusts").attr("speed", w.windGusts);
		wind.add("direction").attr("value", w.windDirection).attr("variable", w.windSpeed < 2 ? "true" : null);
		if (current)
			n.add("visibility").attr("value", w.visibility);
		n.add("uv").attr("value", w.uv);
		ReplyNode sky = n.add("sky");
		sky.add("description").attr("value", w.description);
		sky.add("clouds").attr("value", w.clouds);
		ReplyNode p = sky.add("precipitation").attr("mode", w.precipitationMode).attr("probability", w.precipitationProbability);
		if (current) {
			if (w.precipitationIntensity != null)
				p.attr("intensity", w.precipitationIntensity).attr("rate", w.precipitationRate);
		}
		else if (w.precipitationRate > 0)
			p.add("amount").attr("value", w.precipitationRate);
		if (w.mist != null)
			sky.add("mist").attr("type", w.mist);
		sky.add("thunderstorm").attr("have", w.thunderstorm ? "true" : "false");
	}

	private ReplyNode world(Map<String, String> q, Instant now) {
		Gazetteer.Place place;
		String id = q.get("id");
		if ("auto".equals(id))
			place = myGazetteer.getDefaultPlace();
		else if (id != null)
			place = myGazetteer.findPlace(id);
		else if (q.get("lat") != null && q.get("lon") != null)
			place = myGazetteer.findNearestPlace(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
		else
			return error("badRequest", "id or lat and lon expected");
		if (place == null)
			return error("locationNotFound", "Location not found: " + id);
		ReplyNode reply = new ReplyNode("response");
		reply.add("l").attr("id", "gn:" + place.id).attr("name", place.name).attr("path", place.path)
				.attr("latitude", place.latitude).attr("longitude", place.longitude)
				.attr("e_time_zone", place.timeZoneText(now)).attr("season_map", place.seasonMap)
				.attr("icao_id", place.icao).attr("e_digest", digest(place, now));
		return reply;
	}

	private ReplyNode stationList(Map<String, String> q) {
		if (q.get("lat") == null || q.get("lon") == null)
			return error("badRequest", "lat and lon expected");
		double lat = Double.parseDouble(q.get("lat"));
		double lon = Double.parseDouble(q.get("lon"));
		ReplyNode reply = new ReplyNode("response");
		for (Gazetteer.Station s : myGazetteer.findStationsNear(lat, lon, STATION_RADIUS_KM)) {
			reply.add("station").attr("id", s.icao).attr("name", s.name).attr("type", "metar")
					.attr("latitude", s.latitude).attr("longitude", s.longitude);
		}
		return reply;
	}

	private static ReplyNode error(String id, String text) {
		ReplyNode reply = new ReplyNode("response");
		reply.add("error").attr("id", id).text(text);
		return reply;
	}

	/**
	 * The place's digest: a hash of its fields and the current offset of its zone, so a change of
	 * either (e.g. daylight saving time) tells the client to fetch the place again.
	 */
	private static String digest(Gazetteer.Place p, Instant now) {
		String tz = p.timeZoneText(now);
		String fields = String.join("|", p.id, p.name, p.path, p.latitude, p.longitude, tz, p.seasonMap, p.icao);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(fields.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : md5)
				b.append(String.format("%02x", x & 0xff));
			return b + "_" + tz;
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	//-------------------------------------------------------------------------------------------
	// Suggestions and provider pages

	private void handleSuggestions(HttpExchange ex) throws IOException {
		Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
		String term = q.getOrDefault("term", "").trim();
		int max = q.containsKey("max_response_count") ? Integer.parseInt(q.get("max_response_count")) : 10;
		int minLength = q.containsKey("min_term_length") ? Integer.parseInt(q.get("min_term_length")) : 2;
		List<ReplyNode> items = new ArrayList<>();
		if (term.length() >= minLength) {
			for (Gazetteer.Place p : myGazetteer.findPlacesByPrefix(term, max)) {
				items.add(new ReplyNode("item").attr("geoname_id", p.id).attr("value", p.name + ", " + p.country)
						.attr("name", p.name).attr("country", p.country));
			}
		}
		send(ex, 200, "application/json; charset=utf-8", ReplyNode.toJsonArray(items));
	}

	private void handleProviderPage(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring(PROVIDER_PATH.length());
		String name = PROVIDER_NAMES.get(id);
		if (name == null) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		send(ex, 200, "text/html; charset=utf-8", "<html><body><p>Weather data: " + name
				+ ", computed by the local stand-in server.</p></body></html>");
	}

	//-------------------------------------------------------------------------------------------

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String key = i == -1 ? pair : pair.substring(0, i);
			String value = i == -1 ? "" : pair.substring(i + 1);
			q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static Instant floor(Instant t, Duration period) {
		long p = period.getSeconds();
		return Instant.ofEpochSecond(Math.floorDiv(t.getEpochSecond(), p) * p);
	}

	private static String iso(Instant t) {
		return t.truncatedTo(ChronoUnit.SECONDS).toString();
	}
}
