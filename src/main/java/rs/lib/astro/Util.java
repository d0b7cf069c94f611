/*
 * Converts between degrees and radians; Frac returns x minus its ceiling, a value in (−1, 0].
 */
package rs.lib.astro;

public class Util {

	public static double toRadians(double d) {
		return Math.PI * d / 180;
	}

	public static double toDegrees(double f) {
		return 180 * f / Math.PI;
	}
	
	public static double Frac( double x) {
		return x- Math.ceil( x );
	}
}
