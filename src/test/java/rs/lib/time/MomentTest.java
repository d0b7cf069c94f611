/*
 * Checks that Moment's today date follows a change of time zone, and that ISO date text written
 * with a zone offset parses back to the same date and offset.
 */
package rs.lib.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentTest {

	@Test
	public void todayFollowsATimeZoneChangeAcrossTheDateLine() {
		// -12 and +14 are 26 hours apart, so their local dates always differ.
		Moment moment = new Moment();
		moment.setTimeZone(-12);
		assertTrue(moment.isToday());
		Date westToday = TimeUtil.clone(moment.requestTodayDate());

		moment.setTimeZone(14);
		// apply() follows setTimeZone before the date is read again; the expected day is
		// TimeUtil's local time at +14, floored to midnight.
		moment.apply();

		Date eastToday = TimeUtil.createLocalTime(14);
		TimeUtil.floorToDate(eastToday);
		assertEquals(eastToday, moment.requestTodayDate());
		assertTrue(TimeUtil.getDayDelta(moment.requestTodayDate(), westToday) >= 1);
		assertTrue(moment.isToday());
	}

	@Test
	public void aTimeWrittenWithItsZoneReadsBackTheSame() {
		// The deprecated Date constructor counts years from 1900 and months from 0, so this is 15
		// July 2026, 10:20:30; -3.5 checks that a half-hour offset survives.
		Date time = new Date(126, 6, 15, 10, 20, 30);
		DateTimezone read = TimeUtil.parseIsoDateTimeAndZone(TimeUtil.formatIsoDateAndTime(time, -3.5f));
		assertEquals(time, read.getDate());
		assertEquals(-3.5f, read.getTimezone(), 0);
	}
}
