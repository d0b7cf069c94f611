/*
 * On release, zeroes the y shift so the refresh switch returns to its base, then refreshes if the
 * last recorded drag went past 60 dp; a NaN distance never does.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class VerticalSwipeEndListener implements EventListener {
    final RefreshSwitchController controller;

    VerticalSwipeEndListener( RefreshSwitchController refreshSwitchController ) {
      controller = refreshSwitchController;
    }

    @Override
    public void onEvent( Event event ) {
      D.p("onVerticalSwipeEnd()");
      controller.myYShift = 0;
      controller.updateTarget();
      // swipe distance in dp needed to trigger the refresh
      if (controller.myDistance > 60) {
        controller.action();
      }
    }
}
