/*
 * Checks RiseSetTime sunrise and sunset hours against published local times, within three minutes,
 * and that a place at 69.65 N on 21 December gets no events. sunRiseSet builds each query the same
 * way: local midnight in TimeUtil's local form, shifted to GMT by the place's zone offset, then
 * passed with that offset to RiseSetTime.
 */
package rs.lib.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import rs.lib.time.TimeUtil;

public class RiseSetTimeTest {
	/** Three minutes, in hours. */
	private static final double TOLERANCE = 3 / 60.0;

	@Test
	public void londonSunriseAndSunsetAtSummerSolstice() {
		// published: 20 June 2024, sunrise 04:43, sunset 21:21 (BST, +1)
		RiseSetTime t = sunRiseSet(51.5074, -0.1278, 1, 2024, 6, 20);
		assertEquals(4 + 43 / 60.0, t.getRiseRealHour(), TOLERANCE);
		assertEquals(21 + 21 / 60.0, t.getSetRealHour(), TOLERANCE);
	}

	@Test
	public void westernZoneEventsFallOnTheAskedLocalDay() {
		// New York, published: 20 June 2024, sunrise 05:25, sunset 20:31 (EDT, -4)
		Date day = localDate(2024, 6, 20);
		RiseSetTime t = sunRiseSet(40.71, -74.01, -4, 2024, 6, 20);
		assertEquals(5 + 25 / 60.0, t.getRiseRealHour(), TOLERANCE);
		assertEquals(20 + 31 / 60.0, t.getSetRealHour(), TOLERANCE);
		// Both event dates must fall on the asked local date, a day delta of 0, not on the day
		// before or after that the -4 zone shift could give.
		assertEquals(0, TimeUtil.getDayDelta(t.getRiseTime(), day));
		assertEquals(0, TimeUtil.getDayDelta(t.getSetTime(), day));
	}

	@Test
	public void noSunriseInPolarNight() {
		RiseSetTime t = sunRiseSet(69.6496, 18.9560, 1, 2024, 12, 21);
		assertNull(t.getRiseTime());
		assertNull(t.getSetTime());
		// With no event the real hour is NaN; assertEquals with delta 0 counts NaN as equal to
		// NaN.
		assertEquals(Double.NaN, t.getRiseRealHour(), 0);
	}

	/**
	 * As MomentDay asks: the local date turned to GMT with the place's time zone.
	 */
	private static RiseSetTime sunRiseSet(double lat, double lon, float timeZone, int year, int month, int day) {
		Date dateGmt = TimeUtil.toGmt(localDate(year, month, day), timeZone);
		return new RiseSetTime(new EarthPosition(lat, lon), dateGmt, timeZone, AstroEvents.SUN_RISE_SET);
	}

	/**
	 * Local midnight in TimeUtil's local-time form (its real hour reads 0).
	 */
	static Date localDate(int year, int month, int day) {
		// Adds TimeUtil.timezoneOffset minutes to UTC midnight so the Date reads 0:00 in
		// TimeUtil's local form.
		return new Date(utcMs(year, month, day, 0, 0) + TimeUtil.timezoneOffset * TimeUtil.MS_IN_MINUTE);
	}

	static long utcMs(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() drops the seconds and milliseconds getInstance took from the current time; month
		// is 1-based here, so it is lowered by one for Calendar.
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}
}
