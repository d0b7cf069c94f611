/*
 * At the start of a vertical swipe, shows or hides the refresh switch by whether a base location
 * has been set.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class VerticalSwipeStartListener implements EventListener {
    final RefreshSwitchController controller;

    VerticalSwipeStartListener( RefreshSwitchController refreshSwitchController ) {
      controller = refreshSwitchController;
    }

    @Override
    public void onEvent( Event event ) {
      D.p("onVerticalSwipeStart()");
      controller.updateVisible();
    }
}
