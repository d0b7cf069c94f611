package yo.lib.town.house.window;

import yo.lib.town.house.Room;

/**
 * Window with no behaviour beyond the base class.
 */
public class SimpleWindow extends Window {
	public SimpleWindow(Room room, String name) {
		super(room, name);
	}
}
