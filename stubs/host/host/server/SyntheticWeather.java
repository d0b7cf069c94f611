/*
 * Stands in for the weather data of the weather and location server: the conditions at a place and
 * time, computed from the latitude, the season, the hour of the day and slow weather waves that
 * depend on the place, so the same place and time always give the same weather.
 */
package host.server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * Weather conditions for one place and moment. Units are the server's: degrees Celsius, humidity
 * 0..1, hPa, m/s, degrees, metres, mm/h.
 */
public class SyntheticWeather {

	public final float temperature;
	public final float humidity;
	public final float pressure;
	/** Change of the pressure over the last three hours, hPa. */
	public final float pressureTrend;
	public final float windSpeed;
	public final float windGusts;
	public final float windDirection;
	/** Cloud cover 0..1. */
	public final float cloudiness;
	/** clear, fair, partlyCloudy, mostlyCloudy or overcast. */
	public final String clouds;
	/** no, rain or snow. */
	public final String precipitationMode;
	public final float precipitationProbability;
	/** Precipitation rate, mm/h; 0 without precipitation. */
	public final float precipitationRate;
	/** light, regular or heavy; null without precipitation. */
	public final String precipitationIntensity;
	public final boolean thunderstorm;
	/** fog, haze or null. */
	public final String mist;
	public final float visibility;
	public final float uv;
	public final String description;

	/**
	 * @param seed what makes the weather waves differ between places (the place id)
	 */
	public SyntheticWeather(String seed, double lat, double lon, Instant time) {
		double hours = time.getEpochSecond() / 3600.0;
		ZonedDateTime utc = time.atZone(ZoneOffset.UTC);
		double dayOfYear = utc.getDayOfYear() - 1 + (utc.getHour() + utc.getMinute() / 60.0) / 24;
		double solarHour = ((utc.getHour() + utc.getMinute() / 60.0 + lon / 15) % 24 + 24) % 24;
		int h = seed.hashCode();

		// Weather waves: sums of slow sines with place-dependent phases, each in -1..1.
		double wave1 = wave(hours, h, 67, 131, 23);
		double wave2 = wave(hours, h * 31 + 7, 89, 41, 17);
		double wave3 = wave(hours, h * 17 + 3, 11, 29, 5);

		cloudiness = round(clamp01(0.45 + 0.6 * wave1), 100);
		clouds = cloudiness < 0.15 ? "clear" : cloudiness < 0.35 ? "fair" : cloudiness < 0.6 ? "partlyCloudy"
				: cloudiness < 0.82 ? "mostlyCloudy" : "overcast";

		// Temperature: yearly mean from the latitude, the season (opposite in the south), the day
		// (warmest at 15 h, less swing under clouds) and the weather wave.
		double absLat = Math.abs(lat);
		double season = Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.25) * Math.signum(lat);
		double day = Math.cos(2 * Math.PI * (solarHour - 15) / 24);
		double t = 28 - 0.35 * absLat + 0.22 * absLat * season + 4 * (1 - 0.5 * cloudiness) * day + 3 * wave2;
		temperature = round(t, 10);

		boolean wet = cloudiness > 0.72;
		precipitationProbability = round(clamp01((cloudiness - 0.5) / 0.4), 100);
		if (wet) {
			precipitationMode = temperature <= 0.5f ? "snow" : "rain";
			precipitationRate = round((cloudiness - 0.72) / 0.28 * 6, 10);
			precipitationIntensity = precipitationRate <= 1 ? "light" : precipitationRate <= 4 ? "regular" : "heavy";
		}
		else {
			precipitationMode = "no";
			precipitationRate = 0;
			precipitationIntensity = null;
		}
		thunderstorm = wet && temperature >= 15 && wave3 > 0.3;

		humidity = round(clamp(0.35 + 0.5 * cloudiness - 0.12 * day + (wet ? 0.1 : 0), 0.2, 1), 100);
		pressure = round(pressureAt(hours, h), 10);
		pressureTrend = round(pressure - pressureAt(hours - 3, h), 10);

		double speed = 1.5 + 5 * Math.abs(wave3) + 3 * Math.max(0, cloudiness - 0.6) + (thunderstorm ? 4 : 0);
		windSpeed = round(speed, 10);
		windGusts = speed >= 7 ? round(speed * 1.45, 10) : Float.NaN;
		windDirection = Math.round(((Math.floorMod(h, 360) + 120 * wave2 + 40 * wave3) % 360 + 360) % 360);

		if (!wet && humidity >= 0.92 && windSpeed < 3)
			mist = "fog";
		else if (!wet && humidity <= 0.45 && temperature > 25)
			mist = "haze";
		else
			mist = null;

		if ("fog".equals(mist))
			visibility = 400;
		else if (wet)
			visibility = "heavy".equals(precipitationIntensity) ? 2000 : "regular".equals(precipitationIntensity) ? 5000 : 8000;
		else if ("haze".equals(mist))
			visibility = 4000;
		else
			visibility = Math.round((10000 + 20000 * (1 - humidity)) / 100) * 100;

		// UV from the sun's elevation (declination by the day of the year) and the clouds.
		double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (dayOfYear - 80) / 365.25);
		double phi = Math.toRadians(lat);
		double hourAngle = Math.toRadians(15 * (solarHour - 12));
		double sinElevation = Math.sin(phi) * Math.sin(decl) + Math.cos(phi) * Math.cos(decl) * Math.cos(hourAngle);
		uv = round(Math.max(0, 11 * Math.pow(Math.max(0, sinElevation), 1.5) * (1 - 0.75 * cloudiness)), 10);

		description = describe();
	}

	private String describe() {
		if (thunderstorm)
			return "snow".equals(precipitationMode) ? "Snow And Thunder" : "Thunderstorm Rain";
		if (!"no".equals(precipitationMode)) {
			String what = "snow".equals(precipitationMode) ? "Snow" : "Rain";
			return "light".equals(precipitationIntensity) ? "Light " + what
					: "heavy".equals(precipitationIntensity) ? "Heavy " + what : what;
		}
		if (mist != null)
			return "fog".equals(mist) ? "Fog" : "Haze";
		switch (clouds) {
			case "clear": return "Clear";
			case "fair": return "Fair";
			case "partlyCloudy": return "Partly Cloudy";
			case "mostlyCloudy": return "Mostly Cloudy";
			default: return "Overcast";
		}
	}

	private static double pressureAt(double hours, int h) {
		return 1013 - 14 * wave(hours, h, 67, 131, 23) + 4 * wave(hours, h * 13 + 5, 53, 97, 37);
	}

	private static double wave(double hours, int h, double p1, double p2, double p3) {
		double f1 = (h & 0xff) / 255.0 * 2 * Math.PI;
		double f2 = ((h >> 8) & 0xff) / 255.0 * 2 * Math.PI;
		double f3 = ((h >> 16) & 0xff) / 255.0 * 2 * Math.PI;
		return 0.5 * Math.sin(2 * Math.PI * hours / p1 + f1) + 0.35 * Math.sin(2 * Math.PI * hours / p2 + f2)
				+ 0.15 * Math.sin(2 * Math.PI * hours / p3 + f3);
	}

	private static double clamp(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}

	private static double clamp01(double v) {
		return clamp(v, 0, 1);
	}

	private static float round(double v, int scale) {
		return (float) (Math.round(v * scale) / (double) scale);
	}
}
