/*
 * On a room light switch, the door re-picks its day or night clip, then recolors it with the
 * transforms it last stored.
 */
package yo.lib.town.house;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DoorRoomLightListener implements EventListener {

	final Door door;
	
	DoorRoomLightListener(Door d) {
		door = d;
	}
	
	@Override
	public void onEvent(Event event) {
		door.reflectRoomLight();
		door.doUpdateLight();
	}
}
