package rs.lib.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Date;

import org.junit.Test;

import rs.lib.time.TimeUtil;

public class SunMoonStateComputerTest {

	@Test
	public void moonIsFullAtPublishedFullMoon() {
		// full moon: 25 January 2024, 17:54 UT
		SunMoonStateComputer computer = new SunMoonStateComputer();
		computer.setGmt(gmt(2024, 1, 25, 17, 54));
		SunMoonState state = computer.update(new EarthPosition(51.5074, -0.1278));
		// At full the phase reads 1, and the moon has stopped growing.
		assertEquals(1, state.moonPhase, 0.01);
		assertFalse(state.moonGrows);
	}

	@Test
	public void sunElevationAtLocalNoon() {
		// Greenwich at the June solstice, solar noon near 12:02 UT: 90 - 51.48 + 23.44 degrees, due south
		SunMoonStateComputer computer = new SunMoonStateComputer();
		computer.setGmt(gmt(2024, 6, 20, 12, 2));
		HorizontalPosition sun = computer.computeSunPosition(new EarthPosition(51.4769, 0));
		// 90 - 51.48 + 23.44 = 61.96; the 0.2° and 1° margins allow for the noon time being
		// approximate.
		assertEquals(61.96, sun.elevation, 0.2);
		assertEquals(180, sun.azimuth, 1);
	}

	/**
	 * A GMT moment in TimeUtil's GMT form, as TimeUtil.createGmt gives it.
	 */
	private static Date gmt(int year, int month, int day, int hour, int minute) {
		// Same offset shift as RiseSetTimeTest.localDate, so both helpers build dates the same
		// way.
		return new Date(RiseSetTimeTest.utcMs(year, month, day, hour, minute) + TimeUtil.timezoneOffset * TimeUtil.MS_IN_MINUTE);
	}
}
