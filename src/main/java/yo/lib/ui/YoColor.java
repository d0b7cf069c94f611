/*
 * Groups named colour constants as 0xRRGGBB integers, covering brand, live, weather, PWS data,
 * error and holiday shades, so that code refers to colours by name instead of by literal value.
 */
package yo.lib.ui;

public class YoColor {
	public static final int BRAND_COLOR = 0x117eb1;
	public static final int ORANGE = 0xe7a80e;
	public static final int LIGHT_GRAY = 0xCCCCCC;
	public static final int LIVE = 0x2fa900;
	public static final int LIVE_LIGHT = 0x42f000;
	public static final int LIVE_BACKGROUND = 0x82cb66;
	public static final int CALENDAR_WEATHER = 0xd1d5e7;
	public static final int OUTDATED_WEATHER_COLOR = 0x813d01;

	public static final int PWS_DATA_COLOR = 0x002643;

	public static final int ERROR_COLOR = 0xe21d1d;
	public static final int ERROR_COLOR_NOT_PROVIDED = 0x5a5a5a;

	public static final int HOLIDAY_RED = 0xAF1900;
	public static final int HOLIDAY_RED_BACKGROUND = 0xCF7566;
}
