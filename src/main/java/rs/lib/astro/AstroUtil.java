package rs.lib.astro;

/**
 * Small helpers on computed positions.
 */
public class AstroUtil {
	/**
	 * Before the meridian passage a body stands in the eastern half of the sky (azimuth under 180),
	 * in either hemisphere, and its elevation is growing.
	 */
	public static boolean isSunRising(HorizontalPosition sun) {
		// Expects an azimuth already in 0..360, as toHorizontalPosition() gives.
		return sun.azimuth < 180;
	}
}
