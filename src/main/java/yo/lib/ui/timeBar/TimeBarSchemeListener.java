/*
 * Applies the scheme colours to the bar again whenever the UI colour scheme changes.
 */
package yo.lib.ui.timeBar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TimeBarSchemeListener implements EventListener {
	TimeBar host;
	TimeBarSchemeListener (TimeBar value) {
		host = value;
	}
	public void onEvent (Event event) {
		host.updateColor();
	}
}
