/*
 * Runs on each minute tick: places the cursor again, invalidates the forecast layers and asks for
 * a full relayout.
 */
package yo.lib.ui.timeBar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TimeBarMinuteListener implements EventListener {
	TimeBar host;
	TimeBarMinuteListener (TimeBar value) {
		host = value;
	}
	public void onEvent (Event event) {
		host.updateCursor();
		
		
		host.myWeatherLayer.invalidate();
		host.myTemperatureLayer.invalidate();
		host.invalidateAll();
	}
}
