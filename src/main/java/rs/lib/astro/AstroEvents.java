package rs.lib.astro;

/**
 * Kinds of daily events RiseSetTime computes: each names a body and the altitude it crosses.
 */
public class AstroEvents {
	/**
	 * Sunrise and sunset: the sun's upper limb on the horizon, with refraction.
	 */
	public static final String SUN_RISE_SET = "sunRiseSet";
	/**
	 * Civil dawn and dusk: the sun 6 degrees below the horizon.
	 */
	public static final String CIVILIAN_TWILIGHT = "civilianTwilight";
	/**
	 * The sun at the elevation where the stage's light model turns dark for a human: "rise" is when
	 * it gets light enough in the morning, "set" when it gets dark in the evening.
	 */
	public static final String HUMAN_DARK = "humanDark";
	/**
	 * Moonrise and moonset.
	 */
	public static final String MOON_RISE_SET = "moonRiseSet";
}
