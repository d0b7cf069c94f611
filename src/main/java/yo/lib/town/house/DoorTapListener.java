/*
 * A release that hits the door's current clip toggles it and plays the matching sound. Misses and
 * other events stay transparent, and a busy door ignores the tap.
 */
package yo.lib.town.house;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class DoorTapListener implements EventListener {

	final Door door;
	
	DoorTapListener(Door p) {
		door = p;
	}
	
	@Override
	public void onEvent(Event event) {
		RsMotionEvent e = (RsMotionEvent)event;
		if (!e.isUp() || !door.myCurrentMc.isHit()) {
			e.transparent = true;
			return;
		}
		if (door.myIsBusy) return;
		boolean value = !door.myIsOpened;
		door.setOpened(value);
		door.makeTapSound(value);
	}
}
