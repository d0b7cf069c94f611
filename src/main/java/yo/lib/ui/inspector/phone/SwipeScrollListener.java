/*
 * Passes the swipe controller's current scroll x to the host on each scroll event, and the host
 * moves the page container to match.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SwipeScrollListener implements EventListener {
    final PhoneInspector host;

    SwipeScrollListener(PhoneInspector host) {
        this.host = host;
    }

    @Override
    public void onEvent(Event event) {
        host.reflectScrollX(host.mySwipeController.getScrollX());
    }
}
