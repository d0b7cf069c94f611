package yo.lib.ui.forecastPanel;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Event listener that forwards any event to updateColor on the owning panel, ignoring the event.
 */
class ForecastPanelClosure8 implements EventListener {
	final ForecastPanel forecastPanel;

	ForecastPanelClosure8(ForecastPanel forecastPanelArg) {
		forecastPanel = forecastPanelArg;
	}

	public void onEvent(Event e) {
		forecastPanel.updateColor();
	}
}
