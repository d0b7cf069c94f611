package rs.lib.astro;

/**
 * Position in the observer's sky, in degrees: azimuth from north through east (0 to 360),
 * elevation above the horizon (negative below it).
 */
public class HorizontalPosition {
	public double azimuth;
	public double elevation;

	/**
	 * Degrees, as above, and not range-checked.
	 */
	public HorizontalPosition(double azimuth, double elevation) {
		this.azimuth = azimuth;
		this.elevation = elevation;
	}

	public String toString() {
		return "azimuth=" + azimuth + "\nelevation=" + elevation;
	}
}
