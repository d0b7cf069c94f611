package rs.lib.astro;

/**
 * Geocentric ecliptic coordinates of the date, in radians.
 */
public class EclipticPosition {
	/**
	 * Mean obliquity of the ecliptic at J2000 (23.43929 degrees); its drift of about 47" a century
	 * is below the precision of the low-precision sun and moon series.
	 */
	private static final double OBLIQUITY = Util.toRadians(23.43929111);

	public double longitude;
	public double latitude;

	public EclipticPosition(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * Rotates about the equinox line by the obliquity; out may be reused.
	 */
	public EquitorialPosition toEquitorialPosition(EquitorialPosition out) {
		double cosE = Math.cos(OBLIQUITY);
		double sinE = Math.sin(OBLIQUITY);
		double sinL = Math.sin(longitude);
		double cosB = Math.cos(latitude);
		double sinB = Math.sin(latitude);
		// Unit vector of the ecliptic direction, turned about the x axis by the obliquity.
		double x = Math.cos(longitude) * cosB;
		double y = sinL * cosB * cosE - sinB * sinE;
		double z = sinL * cosB * sinE + sinB * cosE;
		// atan2 returns -π..π, shifted here to 0..2π.
		double ra = Math.atan2(y, x);
		if (ra < 0) ra += 2 * Math.PI;
		out.rightAscension = ra;
		// The clamp keeps asin from NaN when rounding pushes z just past ±1.
		out.declination = Math.asin(Math.max(-1, Math.min(1, z)));
		return out;
	}
}
