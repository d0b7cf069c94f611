/*
 * Formats the local hour, minutes and seconds of a Date using hour, minute and second patterns and
 * a separator, which parse fills from a pattern string such as "h:mm:ss". Each clock field comes
 * from the epoch milliseconds shifted by TimeUtil.timezoneOffset. The hour pattern selects the
 * clock: "H" or "HH" gives 24-hour output, anything else gives 12-hour output with an AM/PM
 * marker. Doubled letters zero-pad. Passing last substitutes fixed values: hour 23 or 12, minute
 * 58, second 58, and "AM".
 */
package rs.lib.time;

import java.util.Date;

import rs.lib.D;

public class TimeFormat 
{
	public static String DEFAULT_TIME_FORMAT = "h:mm:ss";
	
	public static String RUSSIA = "H:mm:ss";

	/**
	 * These defaults describe a zero-padded 24-hour clock; parseFast returns them unchanged for a
	 * null string and replaces sp only when a seconds part follows.
	 */
	public String hp = "HH";
	public String mp = "mm";
	public String sp = "ss";
	public String separator = ":";
	
	public String formatHour(Date time)
	{
		// On a 24-hour clock hour 14 gives "14:00"; on a 12-hour clock with pattern "h" it gives
		// "2 PM".
		String result = rawHour(time);
		if(is24Clock())
			result += ":00";				
		else
		{
			String ampm = ampm(time);
			result += " " + ampm;
		}
		
		return result;
	}
	
	public String rawHour(Date time)
	{
		return rawHour(time, false);
	}
	
	public String rawHour(Date time, boolean last)
	{
		String result = "";
		// Subtracting the offset in minutes adds the zone offset: with UTC+3 the offset is -180,
		// so 21:30 UTC yields hour 0.
		int hour = (int)((time.getTime() - TimeUtil.timezoneOffset * 60 * 1000) / TimeUtil.MS_IN_HOUR) % 24;
		
		if(is24Clock())
		{
			if(last)
				hour = 23;
			
			result += hour;
			if("HH".equals(hp))
				result = TimeUtil.zeroPad(hour);
		}
		else
		{
			if(last)
				hour = 12;

			// Maps 0..23 onto 12, 1..11: hour 0 gives 12, hour 13 gives 1, and the forced 12 stays
			// 12.
			hour %= 12;
			if(hour == 0)
				hour = 12;
			
			result += hour;
			if("hh".equals(hp))
				result = TimeUtil.zeroPad(hour);
		}
		return result;
	}
	
	private String rawMinutes(Date time, boolean last)
	{
		int minute = (int)((time.getTime() - TimeUtil.timezoneOffset * 60 * 1000) / (1000 * 60)) % 60;
		if(last)
			minute = 58;
		String result = "" + minute;
		if("mm".equals(mp))
			result = TimeUtil.zeroPad(minute);
		return result;
	}
	
	public String format(Date time, boolean isSecondsIncluded, boolean isAmPmIncluded)
	{
		return format(time, isSecondsIncluded, isAmPmIncluded, false);
	}
	
	public String format(Date time, boolean isSecondsIncluded, boolean isAmPmIncluded, boolean last)
	{
		String result = rawHour(time, last) + separator; 
			
		String ampm = null;
		// A minute pattern other than "m" or "mm", such as an upper-case "M" that parse accepts,
		// makes the whole result null.
		if(mp.equals("m") || mp.equals("mm"))
		{
			result += rawMinutes(time, last);
			if(isSecondsIncluded)
			{
				if("s".equals(sp) || "ss".equals(sp))
				{
					result += separator;
					int second = (int)(time.getTime() / 1000) % 60;
					if(last)
						second = 58;
					String ss = Integer.toString(second);
					if("ss".equals(sp))
						ss = TimeUtil.zeroPad(second);
					result += ss;
				}
			}
			
			if(isAmPmIncluded)
			{
				ampm = ampm(time, last);
				if(ampm != null)
					result += " " + ampm;
			}
		}		
		else
			result = null;
		
		return result;
	}
	
	public String ampm(Date time)
	{
		return ampm(time, false);
	}
	
	public String ampm(Date time, boolean last)
	{
		String ampm = "";
		if(!is24Clock())
		{
			int hour = (int)(((time.getTime() - TimeUtil.timezoneOffset * 60 * 1000) / TimeUtil.MS_IN_HOUR) % 24);	
			ampm = hour < 12 ? "AM" : "PM";
			if(last)
				ampm = "AM";
		}
		return ampm;
	}

	public static TimeFormat parse(String str)
	{
		return parseFast(str);
	}

	private static TimeFormat parseFast(String str) {
		TimeFormat result = new TimeFormat();

		if(str == null) {
			D.severe("TimeFormat.parseFast(), string missing");
			return result;
		}

		// the hour pattern may be preceded by up to 5 other characters
		int maxLen = 5;
		char c = str.charAt(0);
		int i;
		// Looks for the first 'h' or 'H' at indices 0 to 5 and returns null if none is found
		// there; on exit i points one past that letter.
		for(i = 1; i <= maxLen && Character.toLowerCase(c) != 'h'; i++)
			c = str.charAt(i);
		if(Character.toLowerCase(c) != 'h') {
			return null;
		}

		result.hp = Character.toString(c);
		c = str.charAt(i);
		i++;

		if(Character.toLowerCase(c) == 'h') {
			result.hp += c;
			c = str.charAt(i);
			i++;
		}
		// The single character after the hour pattern becomes the separator, so "H.mm" yields ".".
		result.separator = Character.toString(c);
		c = str.charAt(i);
		i++;
		if(Character.toLowerCase(c) != 'm') {
			return null;
		}

		result.mp = Character.toString(c);
		c = str.charAt(i);
		i++;
		if(Character.toLowerCase(c) == 'm') {
			result.mp += c;
		}

		// Trace of "h:mm:ss": hp is "h", separator ":", mp "mm", and i is 4; the next ':' matches
		// the separator and sp becomes "ss". "h:mm" returns here.
		if(i == str.length())
			return result;

		c = str.charAt(i);
		i++;
		if(!Character.toString(c).equals(result.separator)) {
			return result;
		}

		c = str.charAt(i);
		i++;
		if(Character.toLowerCase(c) != 's') {
			return null;
		}

		result.sp = Character.toString(c);
		c = str.charAt(i);
		if(Character.toLowerCase(c) == 's') {
			result.sp += c;
		}

		return result;
	}

	public boolean is24Clock()
	{
		return "H".equals(hp) || "HH".equals(hp);
	}
}
