package rs.lib.astro;

/**
 * Geocentric equatorial coordinates, right ascension and declination in radians.
 */
public class EquitorialPosition {
	public double rightAscension;
	public double declination;

	public EquitorialPosition(double rightAscension, double declination) {
		this.rightAscension = rightAscension;
		this.declination = declination;
	}

	/**
	 * Position seen from ep at the moment mjd (UT), through the local sidereal time; out gets
	 * degrees, azimuth from north through east. No refraction is applied.
	 */
	public HorizontalPosition toHorizontalPosition(EarthPosition ep, double mjd, HorizontalPosition out) {
		double lat = Util.toRadians(ep.getLatitude());
		// Radians, with east longitude adding. It stays unwrapped, since only its sine and cosine
		// are used.
		double hourAngle = UTCDate.GMST(mjd) + Util.toRadians(ep.getLongitude()) - rightAscension;
		double sinLat = Math.sin(lat);
		double cosLat = Math.cos(lat);
		double sinDec = Math.sin(declination);
		double cosDec = Math.cos(declination);
		double cosH = Math.cos(hourAngle);
		double sinEl = sinLat * sinDec + cosLat * cosDec * cosH;
		// The clamp keeps asin from NaN when rounding pushes the sine just past ±1.
		out.elevation = Util.toDegrees(Math.asin(Math.max(-1, Math.min(1, sinEl))));
		// atan2 of the east and north components of the direction
		double east = -cosDec * Math.sin(hourAngle);
		double north = cosLat * sinDec - sinLat * cosDec * cosH;
		double az = Util.toDegrees(Math.atan2(east, north));
		// For example a body due west gives atan2(-1, 0) = -90, stored as 270.
		if (az < 0) az += 360;
		out.azimuth = az;
		return out;
	}
}
