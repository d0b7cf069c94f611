/*
 * Base overlay for a Window that declines every tap by default, so the window toggles its light.
 */
package yo.lib.town.house.window;

import rs.lib.display.RsBox;

public class WindowBox extends RsBox {
	protected Window myWindow;

/*
 * Constructor.
 */
	public WindowBox (Window window) {
		myWindow = window;
	}

/*
 * Public.
 */
	public boolean handleWindowTap (boolean on) {
		return false;
	}
}
