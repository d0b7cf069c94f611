/*
 * Each ticker step advances a 4000 ms pulse that scales the snooze button between 1.0 and 1.2:
 * ease up over the first 30% of the cycle, hold full size until 35%, then ease down. The first
 * non-empty box is captured once.
 */
package yo.app.view.screen;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Rectangle;

class TickListener implements EventListener {
  final SnoozeButtonController controller;

  TickListener( SnoozeButtonController snoozeButtonController ) {
    controller = snoozeButtonController;
  }

  @Override
  public void onEvent( Event ev ) {
    if (controller.myOriginBox == null) {
      // Wait until layout gives the button a width.
      if (controller.myButton.getWidth() == 0) return;
      controller.myOriginBox = new Rectangle();
      Rectangle box = controller.myOriginBox;
      box.x = controller.myButton.getX();
      box.y = controller.myButton.getY();
      box.width = controller.myButton.getWidth();
      box.height = controller.myButton.getHeight();
    }
    controller.myPhase += controller.myTicker.lastDeltaMs;
    // pulse period is 4000 ms
    float phase = (float)(controller.myPhase % 4000L) / 4000.0f;
    float discharge = 0.3f;
    float rechargeBroke = 0.35f;
    float coef;
    if (phase < discharge) {
      // E.g. phase 0 gives coef 0 (scale 1.0), 0.15 gives 0.5 (scale 1.1), and 0.3 reaches 1
      // (scale 1.2).
      coef = (float)(0.5 + Math.cos(Math.PI * (1 + phase / discharge)) / 2);
    } else if (phase < rechargeBroke) {
      coef = 1;
    } else {
      coef = 1 - (float)(0.5 + Math.cos(Math.PI * (1 + (phase - rechargeBroke) / (1 - discharge))) / 2);
    }
    final float scaleFactor = 1.2f;
    float scale = 1.0f + coef * (scaleFactor - 1.0f);
    controller.myButton.setScaleX(scale);
    controller.myButton.setScaleY(scale);
  }
}
