/*
 * Runs each GL tick while the refresh switch slides back, turning its pixel drop below the base
 * into dp for reflectDistnaceInView.
 */
package yo.app.view.screen;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AlphaTickListener implements EventListener {
    final RefreshSwitchController controller;

    AlphaTickListener( RefreshSwitchController refreshSwitchController ) {
      controller = refreshSwitchController;
    }

    @Override
    public void onEvent( Event event ) {
      float y = controller.myView.getY();
      float distancePx = Math.max(0, y - controller.myBaseY);
      // E.g. 90 px below base at density 1.5 gives 60 dp.
      float distance = distancePx / (float)controller.myHost.getApp().getContext().getResources().getDisplayMetrics().density;
      controller.reflectDistnaceInView(distance);
    }
}
