/*
 * Holds the key strings for looking up colours and alphas in the UI manager's scheme; both
 * indicators read the text colour and alpha through them.
 */
package yo.lib.ui;

public class UiScheme {

	public static final String LIGHT_BACKGROUND_COLOR = "selectedBackgroundColor";
	public static final String LIGHT_BACKGROUND_ALPHA = "selectedBackgroundAlpha";

	public static final String BACKGROUND_ALPHA = "backgroundAlpha";
	public static final String BACKGROUND_COLOR = "backgroundColor";

	public static final String COLOR = "textColor";
	public static final String ALPHA = "textAlpha";
	public static final String MINOR_COLOR = "temperatureTextColor";
	public static final String MINOR_ALPHA = "temperatureTextAlpha";
}
