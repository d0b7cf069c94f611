package yo.lib.ui.forecastPanel;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Event listener that forwards any event to update on the owning panel, ignoring the event.
 */
class ForecastPanelClosure7 implements EventListener {
	final ForecastPanel forecastPanel;

	ForecastPanelClosure7(ForecastPanel forecastPanelArg) {
		forecastPanel = forecastPanelArg;
	}

	public void onEvent(Event e) {
		forecastPanel.update();
	}
}
