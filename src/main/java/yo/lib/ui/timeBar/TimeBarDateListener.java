/*
 * Reacts to a change of the moment's local date by placing the cursor again and invalidating the
 * temperature and weather layers.
 */
package yo.lib.ui.timeBar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TimeBarDateListener implements EventListener {
	TimeBar host;
	TimeBarDateListener (TimeBar value) {
		host = value;
	}
	public void onEvent (Event event) {
		host.updateCursor();
		host.myTemperatureLayer.invalidate();
		host.myWeatherLayer.invalidate();
	}
}
