/*
 * Forwards each live-date tick event to its ForecastPanel, which then runs its full update.
 */
package yo.lib.ui.forecastPanel;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ForecastPanelLiveDateTickListener implements EventListener {
	final ForecastPanel forecastPanel;

	ForecastPanelLiveDateTickListener(ForecastPanel forecastPanelArg) {
		forecastPanel = forecastPanelArg;
	}

	public void onEvent(Event e) {
		forecastPanel.update();
	}
}
