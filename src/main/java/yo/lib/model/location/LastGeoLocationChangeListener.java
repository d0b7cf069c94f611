/*
 * Forwards last-geo-location change events to the LocationManager: when geo-location is enabled it
 * flags home as changed, then always applies pending changes.
 */
package yo.lib.model.location;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LastGeoLocationChangeListener implements EventListener {
	private final LocationManager manager;

	LastGeoLocationChangeListener(LocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEvent(Event e) {
		if (manager.myIsGeoLocationEnabled) {
			manager.requestDelta().home = true;
		}
		manager.apply();
	}
}
