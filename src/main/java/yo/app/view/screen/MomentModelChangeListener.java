/*
 * Re-checks the temperature indicator's transparency on each moment model change, since its night
 * test reads the sun elevation from that model.
 */
package yo.app.view.screen;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MomentModelChangeListener implements EventListener {
    final TemperatureIndicatorController controller;

    MomentModelChangeListener( TemperatureIndicatorController temperatureIndicatorController ) {
      controller = temperatureIndicatorController;
    }

    public void onEvent (Event e) {
      controller.updateTransparent();
    }
}
