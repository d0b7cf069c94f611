/*
 * Forwards each scheme-change event to its ForecastPanel so the panel recomputes its colors from
 * the new scheme.
 */
package yo.lib.ui.forecastPanel;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ForecastPanelSchemeChangeListener implements EventListener {
	final ForecastPanel forecastPanel;

	ForecastPanelSchemeChangeListener(ForecastPanel forecastPanelArg) {
		forecastPanel = forecastPanelArg;
	}

	public void onEvent(Event e) {
		forecastPanel.updateColor();
	}
}
