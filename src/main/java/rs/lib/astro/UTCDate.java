/*
 * Holds a calendar date and time taken from a Date shifted back by TimeUtil.timezoneOffset
 * minutes, along with day and minute counters used to detect changes. setGmt does work only when
 * the minute changes, refreshes year, month and day only when the day changes, and marks the MJD
 * as needing recomputation. getMJD computes the MJD lazily and caches it. GMST converts an MJD
 * into sidereal time in radians.
 */
package rs.lib.astro;

import java.util.Date;

import rs.lib.time.TimeUtil;
import rs.lib.util.MathUtil;

public class UTCDate {

  public double     year  =  0, month  =  0, day    =  0,
                    hour  =  0, minute =  0, second =  0;
  
  /**
   * Cached MJD; NaN means it must be recomputed. Before the first setGmt it is 0, and getMJD
   * returns 0.
   */
  private double myMjd;
  public int dateCode;
  public int minuteCode;

  public UTCDate(Date gmt) {
	  if (gmt!=null) setGmt(gmt);
  }
  
  public void setGmt(Date gmt) {
	  long newTime = gmt.getTime();
	  // timezoneOffset is in minutes; it is converted to milliseconds and subtracted.
	  newTime -= TimeUtil.timezoneOffset * 60 * 1000;
	  // Whole minutes since the epoch of the shifted time.
	  int minuteCode1 = (int)(newTime/60000);
	  if (minuteCode!=minuteCode1) {
		  minuteCode = minuteCode1;
		  int dateCode1 = (int)(newTime/(24*60*60000));
		  if (dateCode!=dateCode1) {
			  dateCode = dateCode1;
			  // These fields come from the Date's own calendar getters, not from the shifted
			  // millisecond value.
			  year = gmt.getYear()+1900;
			  month = gmt.getMonth()+1;
			  day= gmt.getDate();
		  }
		  // Keeps milliseconds since midnight. For 13:45:30 this is 49530000, so hour becomes 13
		  // through integer division and minute becomes 45.
		  newTime %= 24*60*60000;
		  hour = newTime/(60*60000);
		  newTime -= hour * 60 * 60000;
		  minute = (int)newTime/(60000);
		  newTime -= minute * 60000;
		  // Seconds are dropped, so the MJD has minute resolution.
		  second = 0; 
		  // Forces getMJD to recompute on its next call.
		  myMjd = Double.NaN;
	  }
  }
  
  public double getMJD() {
	  if (!Double.isNaN(myMjd)) 
		  return myMjd;
	  double y = year, m = month;

	    //Correct for some offsets
	    if (m<=2) {m += 12; y -= 1;}

	    //Convert to MJD
	    myMjd = 365.0*y - 679004.0+MathUtil.integer(y / 400.0) - MathUtil.integer(y / 100.0) + MathUtil.integer(y / 4.0);
	    // January and February are counted as months 13 and 14 of the previous year, and the whole
	    // days before the month come from floor((m + 1) × 30.6001).
	    myMjd += MathUtil.integer((m + 1) * 306001.0 / 10000.0);
	    myMjd += day;

	    //Now add in the fraction part of the date
	    myMjd += ((hour + (minute / 60.0))/24.0) ;
	    return myMjd;
  }
  
  public static double GMST(double MJD) {
	    double T, MJD0, UT, TU, GSTx;

	    //establish MJD0 and UT
	    MJD0 = Math.floor(MJD);
	    // Seconds elapsed since 0h UT on that MJD.
	    UT = (MJD - MJD0) * 86400.0;

	    //find the number of Julian centuries since the Epoch (J2000.0)
	    T = (MJD - 51544.5)/36525.0;

	    //apply the formula
	    TU = (MJD0 - 51544.5)/36525.0;
	    GSTx = 24110.54841 + TU * 8640184.812866 + T * T * (0.093104 - T*6.2E-6);
	    // Wraps the result into one day of 86400 sidereal seconds.
	    GSTx = Modulo(GSTx + 1.0027379093 * UT, 86400.0);

	    //Convert to radians and return the result
	    return GSTx * (Math.PI / 43200.0);
  }

  /**
   * Returns the fractional part of a/b, scaled back up by b.
   */
  private static double Modulo(double a, double b) {
	    double val = a / b;
	    double dec = val - MathUtil.integer(val);
	    return dec * b;
  }

  public String toString() {
	StringBuilder res = new StringBuilder();
	res.append(year).append("-");
	res.append(month).append("-");
	res.append(day).append(" ");
	res.append(hour).append(" ");
	// Minutes are zero-padded to two digits; the hour is not padded.
	if (minute<10) res.append("0");
	res.append(minute);
	return res.toString();
  }
}
