/*
 * On any moment change, refreshes the time layer's live mark and moves the cursor.
 */
package yo.lib.ui.timeBar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TimeBarMomentListener implements EventListener {
	TimeBar host;
	TimeBarMomentListener (TimeBar value) {
		host = value;
	}
	public void onEvent (Event event) {
		host.myTimeLayer.invalidateLiveMark();
		host.updateCursor();
	}
}
