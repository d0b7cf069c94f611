/*
 * Relays each cafe room light switch event to Cafe.update, so the cafe's tint follows the light.
 */
package yo.lib.landscape.town;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class CafeRoomListener implements EventListener {

	final Cafe cafe;
	
	CafeRoomListener(Cafe cafe) {
		this.cafe = cafe;
	}

	@Override
	public void onEvent(Event event) {
		cafe.update();
	}

}
