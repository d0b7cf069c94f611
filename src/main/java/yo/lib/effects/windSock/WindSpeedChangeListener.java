/*
 * Relays each wind generator change event to WindSock.reflectWind, so the sock's rotation and
 * playback follow every new generated value.
 */
package yo.lib.effects.windSock;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class WindSpeedChangeListener implements EventListener {

	final WindSock windSock;

	WindSpeedChangeListener(WindSock windsock) {
		windSock = windsock;
	}

	@Override
	public void onEvent(Event e) {
		windSock.reflectWind();
	}
}
