/*
 * A Door that adds nothing; its constructor passes the room and display object straight on.
 */
package yo.lib.town.house;

import rs.lib.pixi.DisplayObject;

public class SimpleDoor extends Door {
	public SimpleDoor(Room room, DisplayObject dob) {
		super(room, dob);
	}
}
