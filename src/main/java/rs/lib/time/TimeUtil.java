/*
 * Static helpers that convert, compare, format and parse Date values, mostly in local wall-clock
 * milliseconds derived from timezoneOffset. timezoneOffset is read once from the default Calendar,
 * in minutes with the sign reversed (UTC+3 gives -180), and most day, hour and minute arithmetic
 * subtracts it from epoch milliseconds. createGmt, toGmt and toLocalTime shift a Date in place,
 * either by that offset plus a settable correction or by an explicit zone in hours. ISO strings
 * are parsed into a DateTimezone, which keeps the zone separately from the Date.
 */
package rs.lib.time;

import android.content.Context;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.locale.TimeLocale;
import rs.lib.util.MathUtil;
import rs.lib.util.Timer;

/**
 * 
 * Miscellaneous time routines. Includes static clock getter which is always synchronized with system clock.
 * 
 */
public class TimeUtil {
	public static String FORMAT_LONG = "long";
	public static String FORMAT_SHORT = "short";
	public static String FORMAT_TWO_LETTER = "twoLetter";

	public static final long MS_IN_DAY = 1000 * 60 * 60 * 24;
	public static final long MS_IN_HOUR = 1000 * 60 * 60;
	public static final long MS_IN_MINUTE = 1000 * 60;
	
	public final static int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	public static long MS_1_JAN_2013 = 1356998400891L;
	
	private static final String ISO_DATE_TEMPLATE = "yyyy-MM-dd";
	private static final String ISO_DATE_NO_TIMEZONE_TEMPLATE = ISO_DATE_TEMPLATE + "'T'HH:mm:ss";
	
	/**
	 * Groups: 1 to 3 hold year, month and day; 5, 6 and 8 hold hour, minute and second; 9 holds
	 * "Z" or an offset, 11 its signed hours and 13 its minutes.
	 */
	private static final Pattern ISO_DATE_REGEXP = Pattern.compile("(\\d{4})-(\\d\\d?)-(\\d\\d?)(T(\\d\\d?):(\\d\\d?)(:(\\d\\d?))?)?(Z|(([+-]\\d\\d?)(:(\\d\\d?))?))?", Pattern.CASE_INSENSITIVE);
	/**
	 * Groups: 1 is the optional minus, 2 hours, 3 minutes, 5 optional seconds.
	 */
	private static final Pattern TIME_INTERVAL_REGEXP = Pattern.compile("(-)?\\s*(\\d\\d?):(\\d\\d?)(:(\\d\\d?))?", Pattern.CASE_INSENSITIVE);
	private static DateFormat ISO_DATE_NO_TIMEZONE_DATE_FORMAT = new SimpleDateFormat(ISO_DATE_NO_TIMEZONE_TEMPLATE, Locale.getDefault());
	private static DateFormat ISO_DATE_FORMAT = new SimpleDateFormat(ISO_DATE_TEMPLATE, Locale.getDefault());
	
	/**
	 * Dispatched with a null argument by setLocalGmtCorrectionMinutes, and only when the value
	 * changes.
	 */
	public static Signal onLocalGmtCorrectionChange = new Signal();
	
	/**
	 * @return	current GMT time, or a copy of debugGmt when it is set.
	 */
	public static Date createGmt() {		
		if(debugGmt != null) {
			return (Date)debugGmt.clone();
		}
		
		// For UTC+3 with no correction, adding -180 minutes makes the Date's local fields read the
		// current UTC wall time.
		return toGmt(new Date(), Float.NaN);
	}
	
	public static Date createLocalTime(float timezone)
	{
		return toLocalTime(createGmt(), timezone);
	}

	public static Date toLocalTime(Date time, float timezone) {
		if(time == null)
			return null;
		
		// NaN means the device offset plus the correction; otherwise timezone is hours east of
		// UTC, so 5.5 adds 19,800,000 ms. The Date passed in is modified and then returned.
		if(Float.isNaN(timezone))
			time.setTime(time.getTime() - (timezoneOffset + ourLocalGmtCorrectionMinutes) * 60 * 1000);
		else 
			time.setTime(time.getTime() + (long) (timezone * MS_IN_HOUR));
		
		return time;
	}

	public static Date toGmt(Date time, float timezone) {
		// This is the inverse of toLocalTime for the same timezone argument, and it also mutates
		// the given Date.
		if(Float.isNaN(timezone)) {
			time.setTime(time.getTime() + (timezoneOffset + ourLocalGmtCorrectionMinutes) * 60 * 1000);
		}
		else 
			time.setTime(time.getTime() - (long) (timezone * MS_IN_HOUR));
		
		return time;
	}
	
	/**
	 * @notice Doesn't take timezone/daylight saving changes into account
	 */
	public static int compareDatesSlow(Date d0, Date d1, boolean isCompareYear)	{
		if(d0 == null || d1 == null) {
			// Two nulls compare equal; a single null always gives 1, whichever side it is on.
			return d0 == d1 ? 0 : 1;
		}
		
		int result;
		// Compares year, then month, then day of month through the deprecated local getters, so
		// the time of day never matters.
		if(isCompareYear) {
			result = cmp(d0.getYear(), d1.getYear());
			if(result != 0) 
				return result;			
		}
		
		result = cmp(d0.getMonth(), d1.getMonth());
		if(result != 0) 
			return result;
		
		return cmp(d0.getDate(), d1.getDate());
	}
	
	public static int computeDateCode(Date d0) {
		if(d0 == null)
			return 0;
		
		// Gives whole days since the epoch in device local time; the cast truncates toward zero.
		int result = (int) ((d0.getTime() - timezoneOffset * 60 * 1000) / MS_IN_DAY);
		
		return result;
	}
	
	/**
	 * @notice Doesn't take timezone/daylight saving changes into account
	 */
	public static int compareTimesSlow(Date d0, Date d1) {
		Time d0t = new Time();
		// Time.set(long) splits the instant in its default zone, so the hour, minute and second
		// compared below are local clock fields.
		d0t.set(d0.getTime());
		
		Time d1t = new Time();
		d1t.set(d1.getTime());

		int result = cmp(d0t.hour, d1t.hour); 
		if(result != 0)
			return result;
		
		result = cmp(d0t.minute, d1t.minute); 
		if(result != 0)
			return result;
		
		result = cmp(d0t.second, d1t.second); 
		if(result != 0)
			return result;
		
		return 0;
	}
	
	private static int cmp(int v0, int v1) 	
	{
		return v0 < v1 ? -1 : v0 > v1 ? 1 : 0;
	}
	
	public static String zeroPad(int v)
	{
		String result = Integer.toString(v);
		// Pads only a single character, so 5 gives "05", 123 stays "123" and -5 stays "-5".
		if(result.length() == 1)
			result = "0" + result;
		
		return result;
	}
	
	public static String formatIsoTime(Date time) {
		String result = zeroPad(time.getHours()) + ":" + 
				zeroPad(time.getMinutes()) + ":" +
				zeroPad(time.getSeconds());
		return result;
	}	
	
	public static String formatIsoDateAndTime(Date time) {
		return formatIsoDateAndTime(time, Float.NaN);
	}
	
	public static String formatIsoDateAndTime(Date time, float timezone) {
		// The date part comes from formatIsoDate and the clock part from the Date's local getters;
		// the timezone argument only selects the suffix and shifts neither.
		String result =  formatIsoDate(time) + "T" + 
			zeroPad(time.getHours()) + ":" + 
			zeroPad(time.getMinutes()) + ":" +
			zeroPad(time.getSeconds());
		
		// The zone is appended as an offset, for example "+03:00" or "-03:30", as the parser
		// reads it.
		if(!Float.isNaN(timezone)) {
			// Rounds to whole minutes first, so 5.75 gives 345 minutes, written "+05:45".
			int minutes = Math.round(Math.abs(timezone) * 60);
			result += (timezone < 0 ? "-" : "+") + zeroPad(minutes / 60) + ":" + zeroPad(minutes % 60);
		}
		else
			result += "Z";
				
		return result;
	}
	
	/**
	 *  gmt since 1970 
	 */
	public static Date debugGmt = null; 
	
	public static String formatIsoDate(Date date) {
		String result = null;
		if(date != null) {
			Time local = new Time();
			// Time.set splits the instant in its default zone; Time.month is 0-based, hence the +1
			// in the overload below.
			local.set(date.getTime());
			
			result = formatIsoDate(local);
		}
		
		return result;
	}
	
	public static String formatIsoDate(Time time)
	{
		String result = null;
		if(time != null)
			result = time.year + "-" + zeroPad(time.month + 1) + "-" + zeroPad(time.monthDay);
		return result;
	}
		
	public static String formatIsoTimeInterval(float interval)
	{
		String result = null;
		if(!Float.isNaN(interval))
		{
			float abs = Math.abs(interval);
			int hour = (int)abs;
			// Converts fractional hours to H:MM, so 1.5 gives "1:30" and -0.25 gives "-0:15".
			int minute = Math.round((abs - hour) * 60);
			result = (interval < 0 ? "-" : "") + hour + ":" + zeroPad(minute);
		}
		return result;
	}
	
	public static String formatTimeInterval(float interval)
	{
		String result = null;
		if(!Float.isNaN(interval))
		{
			float abs = Math.abs(interval);
			int hour = (int)abs;
			
			result = interval < 0 ? "-" : "";
			// A zero hour part is left out, so 0.75 reads as "45" followed by the localized minute
			// unit.
			if(hour != 0)
				result += hour + " " + RsLocale.get("id_short_hour") + " ";
			
			int minute = Math.round((abs - hour) * 60);
			result += minute + " " + RsLocale.get("id_short_minute");
		}
		return result;
	}
	
	public static void setRealHour(Date date, float hour)
	{
		// Truncates to local midnight first, so hour is measured from the start of the local day;
		// 13.5 sets 13:30.
		floorToDate(date);
		date.setTime(date.getTime() + (long) (MS_IN_HOUR * hour));
	}
	
	public static float getRealHour(Date date)
	{
		// Gives the local time of day as fractional hours, so 13:30 gives 13.5; the minute and
		// second variants below keep only the remainder within the current hour or minute.
		return date == null ? Float.NaN : ((date.getTime() - timezoneOffset * 60 * 1000) % MS_IN_DAY) / (float) MS_IN_HOUR;
	}

	public static float getRealMinute(Date date) {
		return date == null ? Float.NaN : (((date.getTime() - timezoneOffset * 60 * 1000) % MS_IN_DAY) % MS_IN_HOUR) / (float) MS_IN_MINUTE;
	}
	
	public static float getRealSecond(Date date) {
		return date == null ? Float.NaN : ((((date.getTime() - timezoneOffset * 60 * 1000) % MS_IN_DAY) % MS_IN_HOUR) % MS_IN_MINUTE) / (float) 1000;
	}
	
	/**
	 * @return	age in seconds 
	 */
	public static float getAgeGmtSec(Date date)
	{
		// The millisecond difference is divided as a long, so the age is truncated to whole
		// seconds before becoming a float.
		return (createGmt().getTime() - date.getTime()) / 1000;
	}
	
	/**
	 * @return string like "2 hours 14 min ago"
	 */
	public static String formatAge(float sec) {
		return formatAge(sec, false);
	}
	public static String formatAge(float sec, boolean showSeconds)
	{
		String result = null;
		
		if(Float.isNaN(sec))
			return result;				
		
		boolean isNegative = sec < 0 ;				
		if(isNegative)
			sec = -sec;
		
		// Each unit is floored from the previous one: 3725 s gives min 62, hour 1 and day 0, so
		// the text is 1 with the hour unit, then "02" with the minute unit, and showSeconds adds
		// "05". Minutes are zero-padded only after an hour part, so 125 s gives "2".
		int min = (int) Math.floor(sec / 60);
		int hour = (int) Math.floor(min / 60);
		int day = (int) Math.floor(hour / 24);
		// From 86400 s upward only the day count is shown, using the singular key for exactly one
		// day.
		if(day > 0) 
		{
			result =  1 == day ? "1 " + RsLocale.get("day ago") : day + " " + RsLocale.get("days ago");
		}
		else
		{			
			result = "";
			if(isNegative)
				result += "+";
			if(sec == 0)
				result = "";
			
			if(hour != 0)
				result += hour + " " + RsLocale.get("id_short_hour") + " ";
			
			int remMin = min % 60;
			String remMinString = "" + remMin;
			if(hour != 0)
				remMinString = zeroPad(remMin);
						
			result += remMinString + " " + RsLocale.get("id_short_minute");
			if(showSeconds)
				result += " " + zeroPad((int)(sec % 60)) + RsLocale.get("id_short_second");
			result = RsLocale.format("{0} ago", result);
		}
		
		return result;
	}
	
	/**
	 * @param	day must contain string like "Mon"
	 * @param	locale must contain string like "ja"
	 */
	public static String formatDateTextParts(String day, String month, String date, String locale)
	{
		// The "ja" branch puts month and date first and the day name in parentheses; all other
		// input gives "day month date".
		if(locale == "ja") 
			return month + date + "日(" + day + ")";
		return day + " " + month + " " + date;
	}
	
	/**
	 * Format date in short form (e.g. "Mo 1")
	 * @param	locale must contain string like "ja"
	 */
	public static String formatDateShort(Date date, String locale)
	{ 
		String result = "" + date.getDate();
		if(locale == "ja") 
			return result + "(" + TimeLocale.getTwoLetterDayNames().get(date.getDay()) + ")";
		return TimeLocale.getTwoLetterDayNames().get(date.getDay()) + " " + result;
	}
	
	public static DateTimezone parseIsoDateTimeAndZone(String iso) {
		DateTimezone result = null;
		
		if(iso == null || "".equals(iso))
			return result;
		
		Matcher m = ISO_DATE_REGEXP.matcher(iso);
		if(!m.matches())
			return result;

		int year = Integer.parseInt(m.group(1));
		int month = Integer.parseInt(m.group(2));	
		int day = Integer.parseInt(m.group(3));
		
		int hour = 0;
		String groupText = m.group(5);
		if(groupText != null && groupText.length() != 0)
			hour = Integer.parseInt(groupText);
		
		int minute = 0;
		groupText = m.group(6);
		if(groupText != null && groupText.length() != 0)
			minute = Integer.parseInt(groupText);
		
		int second = 0;
		groupText = m.group(8);
		if(groupText != null && groupText.length() != 0)
			second = Integer.parseInt(groupText);
		
		float timezone = 0;
		String s = m.group(11);
		// Group 11 keeps its sign, as in "+05" or "-03"; for "Z" it is null and timezone stays 0.
		if(s != null) {
			int hours = 0;
			
			groupText = s;
			if(groupText.length() != 0)
				hours = Integer.parseInt(groupText);
			timezone += hours;
		}

		s = m.group(13);
		if(s != null) {
			// The minutes take the sign written before the hour part.
			int h = 1 * (m.group(11).startsWith("-") ? -1 : 1); 
			timezone += h * (((groupText = s).length() == 0) ? 0 : Integer.parseInt(groupText) / 60f);
		}
		
		month--;			
		
		// The deprecated constructor reads the fields as device local time and takes the year
		// minus 1900; the parsed zone is not applied and travels in the DateTimezone instead.
		Date convertedDate = new Date(year - 1900, month, day, hour, minute, second);
		result = new DateTimezone(convertedDate, timezone);
		return result;
	}
	
	public static Date parseIsoDateAndTime(String iso) {
		DateTimezone dz = parseIsoDateTimeAndZone(iso);
		return dz == null ? null : dz.getDate();
	}
	
	public static Date parseIsoDate(String iso) {
		Date result =  null;
		
		if(iso == "" || iso == null)
			return result;
		
		try {
			// Parses "yyyy-MM-dd" as local midnight; a ParseException is logged and null is
			// returned.
			result = ISO_DATE_FORMAT.parse(iso);
		} catch (ParseException e) {
			D.severe("date parse exception, input: " + iso + ", e...\n" + e);
		}
		
		return result;
	}
		
	/**
	 * /^-?\s*\d\d?:\d\d?(?:\:\d\d?)?$/
	 */
	public static float parseTimeInterval(String timeInterval)
	{
		if(timeInterval == null)
			return Float.NaN;
		
		float result = Float.NaN;
		
		Matcher m = TIME_INTERVAL_REGEXP.matcher(timeInterval);
		if(!m.matches())
			return result;
		
		int hours = 0;
		
		hours = Integer.parseInt(m.group(2));
		
		int minutes = 0;		
		minutes = Integer.parseInt(m.group(3));		
		
		// Seconds are matched but not added, so "-1:30:45" gives -1.5.
		result = hours + minutes / 60f;
		
		if(m.group(1) != null && m.group(1).length() != 0)
			result *= -1;
		
		return result;
	}
	
	public static TimeFormat convertSimpleTimeFormat(String simpleTimeFormat)
	{
		TimeFormat result = null;
		// Only "12" and "24" are recognised; any other input, including null, is logged and yields
		// null.
		if("12".equals(simpleTimeFormat))
			result = TimeFormat.parse("h:mm:ss");
		else if("24".equals(simpleTimeFormat))
			result = TimeFormat.parse("H:mm:ss");
		else
			D.severe("Unexpected time format, simpleFormat: \"" + simpleTimeFormat + "\"");
		
		return result;
	}
	
	
	public static Date clone(Date date) {
		return date == null ? null : (Date) date.clone();
	}

	public static long getDayDelta(Date tomorrow, Date today) {
		return getDayCount(tomorrow) - getDayCount(today);
	}
	
	public static long getDayCount(Date date) {
		// Returns the local day number since the epoch, or -1 for null; getDayDelta subtracts two
		// of these, so 23:59 and 00:01 of the next local day differ by 1.
		return date == null ? -1 : (long)Math.floor((date.getTime() - timezoneOffset * 60 * 1000) / MS_IN_DAY);
	}

	public static long getHourCount(Date date) {
		// A null Date gives 0 here, whereas getMinuteCount has no null check.
		return date == null ? 0 : (long)Math.floor((date.getTime() - timezoneOffset * 60 * 1000) / (MS_IN_HOUR));
	}
	
	public static long getMinuteCount(Date date) {
		return (long)Math.floor((date.getTime() - timezoneOffset * 60 * 1000) / (MS_IN_MINUTE));
	}

	
	
	public static Boolean isWeekend(Date date) {
		int day = date.getDay();
		// getDay() numbers Sunday as 0 and Saturday as 6.
		return day == 6 || day == 0;
	}
	
	public static void floorToDate(Date date) {
		date.setTime(getDateMs(date));
	}

	public static long getDateMs(Date date) {
		long timezone = (long) timezoneOffset * 60 * 1000;
		
		// Computes local midnight as epoch ms. With UTC+3 (-10,800,000 ms), an instant at 02:00
		// local is shifted to wall time, floored to that day and shifted back, giving 21:00 UTC of
		// the previous day.
		long result = (long)(timezone + Math.floor((date.getTime() - timezone) / (MS_IN_DAY)) * MS_IN_DAY); 
		return result;
	}

	public static void invokeIn(long delay, final Runnable r) {
		final Timer timer = new Timer(delay, 1);
		
		EventListener l = new EventListener() {
			@Override
			public void onEvent(Event event) {
				// After running the task the listener detaches itself, so later ticks of this
				// timer do not run it again.
				r.run();
				timer.onTick.remove(this);
			}
		};
		timer.onTick.add(l);
		timer.start();
	}

	public static final Calendar calendar = Calendar.getInstance(Locale.getDefault()); 
	/**
	 * Holds the zone plus DST offset at class load, in minutes with the sign reversed, so UTC+1
	 * with one hour of DST gives -120; nothing in this class recomputes it.
	 */
	public static long timezoneOffset = - (long) ((calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000f); // in minutes

	/**
	 * Counts the days in the months before a 1-based month, starting from 30 per month and
	 * correcting: month 3 gives 1 - 2 + 60 = 59 in a common year and 60 when the year is divisible
	 * by 4; month 12 gives 334.
	 */
	public static long getMonthOffsetInDays(int month, int year) {
		long offset = 0;
		if(month > 1) { // February
			offset++;
			if(month > 2) { // March
				offset -= (year % 4 == 0 ? 1 : 2); // leap year
				if(month > 3) // April
					offset++;
				if(month > 5) // June
					offset++;
				if(month > 7) // August
					offset++;
				if(month > 8) // September
					offset++;
				if(month > 10) // November
					offset++;
			}
		}
		
		offset += (month - 1) * 30;
		
		return offset;		
	} 
	
	
	public static TimeFormat autoDetectSystemTimeFormat(Context ctx) {
		DateFormat df = android.text.format.DateFormat.getTimeFormat(ctx);
		// With hour 20, a 12-hour system format prints a PM marker; only the text "pm" is
		// searched, case-insensitively.
		Date t = new Date(1977, 11, 5, 20, 0, 0);
		String formattedTime = df.format(t);
		String lowerBackheadTimeFormat = formattedTime.toLowerCase(Locale.getDefault());
		int pmIndex = lowerBackheadTimeFormat.indexOf("pm");
		boolean isAmPm = pmIndex != -1;
		String expected = TimeFormat.DEFAULT_TIME_FORMAT;
		if(!isAmPm)
			expected =  "H:mm:ss";
		
		// The result is always one of the two fixed patterns, never the system pattern itself.
		TimeFormat timeFormat = TimeFormat.parse(expected);
		return timeFormat;
	}

	private static int ourLocalGmtCorrectionMinutes = 0; 
	
	public static void setLocalGmtCorrectionMinutes(int localGmtCorrectionMinutes) {
		// The event fires only on a real change; the correction affects only the NaN branches of
		// toLocalTime and toGmt, and through them createGmt.
		if (ourLocalGmtCorrectionMinutes != localGmtCorrectionMinutes) {
			ourLocalGmtCorrectionMinutes = localGmtCorrectionMinutes;
			onLocalGmtCorrectionChange.dispatch(null);
		}
	}
	
	public static int getLocalGmtCorrectionMinutes() {
		return ourLocalGmtCorrectionMinutes;
	}
}
