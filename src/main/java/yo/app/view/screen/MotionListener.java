/*
 * Opens the options inspector when a touch is released on the temperature indicator, only if the
 * indicator reports itself expandable; other motion phases are ignored.
 */
package yo.app.view.screen;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

import yo.host.model.options.OptionsInspector;

class MotionListener implements EventListener {
  final TemperatureIndicatorController controller;

  MotionListener( TemperatureIndicatorController temperatureIndicatorController ) {
    controller = temperatureIndicatorController;
  }

  public void onEvent (Event e) {
    RsMotionEvent re = (RsMotionEvent)e;
    if (re.isUp()) {
      if(controller.myView.isExpandable()) OptionsInspector.setVisible(true);
    }
  }
}
