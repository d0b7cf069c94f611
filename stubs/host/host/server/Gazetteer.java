/*
 * Stands in for the place database of the weather and location server: the places and weather
 * stations of gazetteer.txt, looked up by id, by nearness to a point and by name prefix.
 */
package host.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The places and stations read from the gazetteer data file; the first place is the default one.
 */
public class Gazetteer {

	/** A place: a city with its geoname id, region path, position, time zone, station and seasons. */
	public static class Place {
		public final String id;
		public final String name;
		public final String country;
		public final String path;
		public final String latitude;
		public final String longitude;
		public final ZoneId zone;
		public final String icao;
		public final String seasonMap;

		Place(String[] f) {
			id = f[1];
			name = f[2];
			country = f[3];
			path = f[4];
			latitude = f[5];
			longitude = f[6];
			zone = ZoneId.of(f[7]);
			icao = f[8];
			seasonMap = f[9];
		}

		public double lat() {
			return Double.parseDouble(latitude);
		}

		public double lon() {
			return Double.parseDouble(longitude);
		}

		/** True for places in the United States (the first element of the path is the country). */
		public boolean isUsa() {
			return path.startsWith(USA_ID + "/") || path.equals(USA_ID);
		}

		/** The offset of the place's zone at the given time, in the server's "[-]H:MM" form. */
		public String timeZoneText(Instant time) {
			int sec = zone.getRules().getOffset(time).getTotalSeconds();
			String sign = sec < 0 ? "-" : "";
			sec = Math.abs(sec);
			return sign + (sec / 3600) + ":" + String.format(Locale.US, "%02d", sec % 3600 / 60);
		}
	}

	/** A weather station (airport) with its ICAO code. */
	public static class Station {
		public final String icao;
		public final String name;
		public final String latitude;
		public final String longitude;

		Station(String[] f) {
			icao = f[1];
			name = f[2];
			latitude = f[3];
			longitude = f[4];
		}

		public double lat() {
			return Double.parseDouble(latitude);
		}

		public double lon() {
			return Double.parseDouble(longitude);
		}
	}

	private static final String USA_ID = "6252001";

	private final List<Place> myPlaces = new ArrayList<>();
	private final List<Station> myStations = new ArrayList<>();

	/** Reads gazetteer.txt from the class path, beside this class. */
	public static Gazetteer load() throws IOException {
		try (InputStream in = Gazetteer.class.getResourceAsStream("gazetteer.txt")) {
			if (in == null)
				throw new IOException("gazetteer.txt missing from the class path");
			return new Gazetteer(in);
		}
	}

	Gazetteer(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			if (f[0].equals("place"))
				myPlaces.add(new Place(f));
			else if (f[0].equals("station"))
				myStations.add(new Station(f));
		}
	}

	public Place getDefaultPlace() {
		return myPlaces.get(0);
	}

	/**
	 * Finds a place by "gn:123" or "123"; null when no place has the id.
	 */
	public Place findPlace(String id) {
		if (id == null)
			return null;
		if (id.startsWith("gn:"))
			id = id.substring(3);
		for (Place p : myPlaces) {
			if (p.id.equals(id))
				return p;
		}
		return null;
	}

	public Place findNearestPlace(double lat, double lon) {
		Place best = null;
		for (Place p : myPlaces) {
			if (best == null || distanceKm(lat, lon, p.lat(), p.lon()) < distanceKm(lat, lon, best.lat(), best.lon()))
				best = p;
		}
		return best;
	}

	public Station findStation(String icao) {
		for (Station s : myStations) {
			if (s.icao.equalsIgnoreCase(icao))
				return s;
		}
		return null;
	}

	/**
	 * The stations within radiusKm of the point, nearest first; when none is that near, the single
	 * nearest station.
	 */
	public List<Station> findStationsNear(double lat, double lon, double radiusKm) {
		List<Station> sorted = new ArrayList<>(myStations);
		sorted.sort(Comparator.comparingDouble(s -> distanceKm(lat, lon, s.lat(), s.lon())));
		List<Station> near = new ArrayList<>();
		for (Station s : sorted) {
			if (distanceKm(lat, lon, s.lat(), s.lon()) <= radiusKm)
				near.add(s);
		}
		if (near.isEmpty() && !sorted.isEmpty())
			near.add(sorted.get(0));
		return near;
	}

	/**
	 * The places whose name starts with the term, ignoring case, in gazetteer order.
	 */
	public List<Place> findPlacesByPrefix(String term, int max) {
		List<Place> found = new ArrayList<>();
		String t = term.toLowerCase(Locale.ROOT);
		for (Place p : myPlaces) {
			if (found.size() < max && p.name.toLowerCase(Locale.ROOT).startsWith(t))
				found.add(p);
		}
		return found;
	}

	/** Great-circle distance in kilometres. */
	public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
