package yo.lib.model.weather.model;

import yo.lib.model.yodata.YoString;

/**
 * Cloud cover, one of clear, fair, partlyCloudy, mostlyCloudy, overcast.
 */
public class Clouds extends YoString {
	/**
	 * The stored value is compared against these exact, case-sensitive strings.
	 */
	public static final String CLEAR = "clear";
	public static final String FAIR = "fair";
	public static final String PARTLY_CLOUDY = "partlyCloudy";
	public static final String MOSTLY_CLOUDY = "mostlyCloudy";
	public static final String OVERCAST = "overcast";
}
