package rs.lib.astro;

/**
 * Low-precision geocentric ecliptic positions of the sun and the moon for a moment given as a
 * Modified Julian Date (UT). The sun follows the Astronomical Almanac's short series (about 0.01
 * degree), the moon the classic truncated lunar theory with its main periodic terms (a few
 * arcminutes), which is plenty for the sky, rise/set times and the phase.
 */
public class Astrometric {
	/**
	 * MJD of the J2000.0 epoch, 2000 January 1, 12h.
	 */
	private static final double MJD_J2000 = 51544.5;
	/**
	 * Arcseconds in a radian, 180 * 3600 / π.
	 */
	private static final double ARCSEC_IN_RADIAN = 206264.8062;
	private static final double PI2 = 2 * Math.PI;

	public static EclipticPosition sunPosition(double mjd, EclipticPosition out) {
		// Days since J2000.
		double n = mjd - MJD_J2000;
		double meanLongitude = 280.460 + 0.9856474 * n;
		double g = Util.toRadians(357.528 + 0.9856003 * n);
		// Mean longitude plus the equation of centre, in degrees. It is left unwrapped here
		// because normalize() wraps it.
		double longitude = meanLongitude + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
		out.longitude = normalize(Util.toRadians(longitude));
		// The sun's ecliptic latitude is taken as zero.
		out.latitude = 0;
		return out;
	}

	public static EclipticPosition moonPosition(double mjd, EclipticPosition out) {
		// Julian centuries since J2000.
		double t = (mjd - MJD_J2000) / 36525;
		// mean elements in revolutions, then radians: the moon's mean longitude, its mean anomaly,
		// the sun's mean anomaly, the mean elongation and the argument of latitude
		double l0 = frac(0.606433 + 1336.855225 * t);
		double l = PI2 * frac(0.374897 + 1325.552410 * t);
		double ls = PI2 * frac(0.993133 + 99.997361 * t);
		double d = PI2 * frac(0.827361 + 1236.853086 * t);
		double f = PI2 * frac(0.259086 + 1342.227825 * t);
		// perturbations in longitude, arcseconds
		double dl = 22640 * Math.sin(l) - 4586 * Math.sin(l - 2 * d) + 2370 * Math.sin(2 * d)
				+ 769 * Math.sin(2 * l) - 668 * Math.sin(ls) - 412 * Math.sin(2 * f)
				- 212 * Math.sin(2 * l - 2 * d) - 206 * Math.sin(l + ls - 2 * d)
				+ 192 * Math.sin(l + 2 * d) - 165 * Math.sin(ls - 2 * d) - 125 * Math.sin(d)
				- 110 * Math.sin(l + ls) + 148 * Math.sin(l - ls) - 55 * Math.sin(2 * f - 2 * d);
		double s = f + (dl + 412 * Math.sin(2 * f) + 541 * Math.sin(ls)) / ARCSEC_IN_RADIAN;
		double h = f - 2 * d;
		double n = -526 * Math.sin(h) + 44 * Math.sin(l + h) - 31 * Math.sin(-l + h)
				- 23 * Math.sin(ls + h) + 11 * Math.sin(-ls + h) - 25 * Math.sin(-2 * l + f)
				+ 21 * Math.sin(-l + f);
		out.longitude = PI2 * frac(l0 + dl / 1296000);
		// 18520" is the main latitude term, about 5.14 degrees.
		out.latitude = (18520 * Math.sin(s) + n) / ARCSEC_IN_RADIAN;
		return out;
	}

	/**
	 * Fractional part in 0..1, also for negative x (dates before J2000).
	 */
	private static double frac(double x) {
		return x - Math.floor(x);
	}

	private static double normalize(double angle) {
		// Wraps any angle into [0, 2π). For example -π/2 becomes 3π/2.
		return PI2 * frac(angle / PI2);
	}
}
