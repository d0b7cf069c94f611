package rs.lib.astro;

/**
 * A place on the Earth: geographic latitude and longitude in degrees, north and east positive.
 */
public class EarthPosition {
	private double myLatitude;
	private double myLongitude;

	/**
	 * Degrees, not radians. The values are stored unchecked.
	 */
	public EarthPosition(double latitude, double longitude) {
		myLatitude = latitude;
		myLongitude = longitude;
	}

	public double getLatitude() {
		return myLatitude;
	}

	public double getLongitude() {
		return myLongitude;
	}

	public String toString() {
		return "lat=" + myLatitude + ", lon=" + myLongitude;
	}
}
