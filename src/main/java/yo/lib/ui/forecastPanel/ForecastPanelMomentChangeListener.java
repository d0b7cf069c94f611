/*
 * Forwards each moment-change event to its ForecastPanel so that only the panel's selection is
 * refreshed.
 */
package yo.lib.ui.forecastPanel;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ForecastPanelMomentChangeListener implements EventListener {
	final ForecastPanel forecastPanel;

	ForecastPanelMomentChangeListener(ForecastPanel forecastPanelArg) {
		forecastPanel = forecastPanelArg;
	}

	public void onEvent(Event e) {
		forecastPanel.updateSelection();
	}
}
