/*
 * Holds one shared, mutable shadow style in a static field, which stays null until it is assigned.
 */
package yo.lib.ui;

import rs.lib.display.RsShadow;

public class YoMobileStyle {

	public static RsShadow shadow;
}
