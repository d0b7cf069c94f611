package rs.lib.astro;

import java.util.Date;

import rs.lib.time.TimeUtil;

/**
 * Rise and set of the sun or the moon on one local day at a place, for one of the AstroEvents
 * kinds. The day is the local day (by the location's time zone) that contains the given GMT
 * moment; callers pass the GMT instant of local midnight. Times come back as local-time Dates
 * (TimeUtil.toLocalTime form) and as real local hours; a Date is null and an hour NaN when the
 * body does not cross that altitude on the day (polar day or night, a day without moonrise).
 * Computed on first use.
 */
public class RiseSetTime {
	private static final long MS_IN_HOUR = 60 * 60 * 1000;
	/**
	 * MJD of the Unix epoch, 1970 January 1, 0h UT.
	 */
	private static final double MJD_UNIX_EPOCH = 40587;

	private EarthPosition myEarthPosition;
	private Date myGmt;
	private float myTimeZone;
	private String myEventType;
	private boolean myIsMoon;
	private double mySinHorizon;

	private boolean myIsComputed = false;
	private Date myRiseTime;
	private Date mySetTime;

	private EclipticPosition myEclipticPosition = new EclipticPosition(0, 0);
	private EquitorialPosition myEquitorialPosition = new EquitorialPosition(0, 0);
	private HorizontalPosition myHorizontalPosition = new HorizontalPosition(0, 0);

	public RiseSetTime(EarthPosition earthPosition, Date gmt, float timeZone, String eventType) {
		myEarthPosition = earthPosition;
		myGmt = TimeUtil.clone(gmt);
		myTimeZone = timeZone;
		myEventType = eventType;
		// geocentric altitude of the event, degrees
		double horizon;
		if (AstroEvents.SUN_RISE_SET.equals(eventType)) {
			// refraction 34' and the sun's semi-diameter 16'
			horizon = -0.833;
		} else if (AstroEvents.CIVILIAN_TWILIGHT.equals(eventType)) {
			horizon = -6;
		} else if (AstroEvents.HUMAN_DARK.equals(eventType)) {
			// the stage's light model calls a clear sky dark for a human below a luminance of 0.5,
			// which its sunlight colours (night colour up to 0, warming through 1 and 2 degrees)
			// reach at about 1.87 degrees of sun elevation
			horizon = 1.87;
		} else if (AstroEvents.MOON_RISE_SET.equals(eventType)) {
			// parallax 57' less refraction 34' and the semi-diameter 15.5'
			horizon = 0.133;
			myIsMoon = true;
		} else {
			throw new IllegalArgumentException("unknown event type: " + eventType);
		}
		// Sines are compared instead of angles. The sign still matches, since sine grows over
		// -90..90 degrees.
		mySinHorizon = Math.sin(Util.toRadians(horizon));
	}

	public Date getRiseTime() {
		compute();
		return myRiseTime;
	}

	public Date getSetTime() {
		compute();
		return mySetTime;
	}

	public double getRiseRealHour() {
		compute();
		return myRiseTime == null ? Double.NaN : TimeUtil.getRealHour(myRiseTime);
	}

	public double getSetRealHour() {
		compute();
		return mySetTime == null ? Double.NaN : TimeUtil.getRealHour(mySetTime);
	}

	/**
	 * Samples the altitude every hour of the day and fits a parabola through each three samples
	 * (two-hour steps), taking the first rise and the first set whose roots fall inside.
	 */
	private void compute() {
		// Computed once, on the first getter call.
		if (myIsComputed) return;
		myIsComputed = true;

		// Local midnight of the day that holds myGmt, turned back to GMT.
		Date local = TimeUtil.toLocalTime(TimeUtil.clone(myGmt), myTimeZone);
		long startGmtMs = TimeUtil.toGmt(new Date(TimeUtil.getDateMs(local)), myTimeZone).getTime();
		// a GMT Date keeps GMT on the device's clock, so the device offset is taken back out
		double mjd0 = (startGmtMs - TimeUtil.timezoneOffset * 60 * 1000) / (double) TimeUtil.MS_IN_DAY + MJD_UNIX_EPOCH;

		double riseHour = Double.NaN;
		double setHour = Double.NaN;
		// ym is the value at hour 0. Each pass takes hours h-1, h and h+1, so twelve passes cover
		// 0 to 24.
		double ym = altitudeFunction(mjd0);
		for (int hour = 1; hour <= 23; hour += 2) {
			double y0 = altitudeFunction(mjd0 + hour / 24.0);
			double yp = altitudeFunction(mjd0 + (hour + 1) / 24.0);

			// Parabola y = a x² + b x + c through (-1, ym), (0, y0), (1, yp), with x in hours. For
			// example ym -1, y0 0, yp 1 gives a 0, b 1 and a root at 0, the middle hour.
			double a = 0.5 * (yp + ym) - y0;
			double b = 0.5 * (yp - ym);
			double c = y0;
			double root1 = Double.NaN;
			double root2 = Double.NaN;
			int rootCount = 0;
			if (a == 0) {
				if (b != 0) {
					root1 = -c / b;
					// Only a root within one hour of the middle sample counts.
					if (Math.abs(root1) <= 1) rootCount = 1;
				}
			} else {
				double xe = -b / (2 * a);
				double discriminant = b * b - 4 * a * c;
				if (discriminant >= 0) {
					double dx = 0.5 * Math.sqrt(discriminant) / Math.abs(a);
					root1 = xe - dx;
					root2 = xe + dx;
					if (Math.abs(root1) <= 1) rootCount++;
					if (Math.abs(root2) <= 1) rootCount++;
					// When only root2 lies inside, it moves to root1, the root the single-crossing
					// branch reads.
					if (Math.abs(root1) > 1) root1 = root2;
				}
			}

			if (rootCount == 1) {
				// One crossing: a window that starts below the altitude is a rise.
				if (ym < 0) {
					// The first crossing of the day is kept and later ones are ignored.
					if (Double.isNaN(riseHour)) riseHour = hour + root1;
				} else {
					if (Double.isNaN(setHour)) setHour = hour + root1;
				}
			} else if (rootCount == 2) {
				// the parabola's vertex is below the line: it comes up at the later root
				double ye = (a * (-b / (2 * a)) + b) * (-b / (2 * a)) + c;
				if (Double.isNaN(riseHour)) riseHour = hour + (ye < 0 ? root2 : root1);
				if (Double.isNaN(setHour)) setHour = hour + (ye < 0 ? root1 : root2);
			}
			ym = yp;
		}

		// Null when no crossing was found.
		myRiseTime = toLocalDate(startGmtMs, riseHour);
		mySetTime = toLocalDate(startGmtMs, setHour);
	}

	/**
	 * Sine of the body's elevation less that of the event's altitude: positive above it.
	 */
	private double altitudeFunction(double mjd) {
		if (myIsMoon) {
			Astrometric.moonPosition(mjd, myEclipticPosition);
		} else {
			Astrometric.sunPosition(mjd, myEclipticPosition);
		}
		myEclipticPosition.toEquitorialPosition(myEquitorialPosition);
		myEquitorialPosition.toHorizontalPosition(myEarthPosition, mjd, myHorizontalPosition);
		return Math.sin(Util.toRadians(myHorizontalPosition.elevation)) - mySinHorizon;
	}

	private Date toLocalDate(long startGmtMs, double hour) {
		if (Double.isNaN(hour)) return null;
		// Rounded to whole milliseconds.
		Date gmt = new Date(startGmtMs + Math.round(hour * MS_IN_HOUR));
		return TimeUtil.toLocalTime(gmt, myTimeZone);
	}

	public String toString() {
		compute();
		return "event=" + myEventType
				+ "\nrise=" + (myRiseTime == null ? "none" : TimeUtil.getRealHour(myRiseTime) + " (" + myRiseTime + ")")
				+ "\nset=" + (mySetTime == null ? "none" : TimeUtil.getRealHour(mySetTime) + " (" + mySetTime + ")");
	}
}
