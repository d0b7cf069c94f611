/*
 * Keeps the host's crumb bar selection equal to the swipe controller's selected page, and does
 * nothing when there is no crumb bar.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SwipeIndexChangeListener implements EventListener {
    final PhoneInspector host;

    SwipeIndexChangeListener(PhoneInspector host) {
        this.host = host;
    }

    @Override
    public void onEvent(Event event) {
        if (host.myCrumbBar != null) {
            host.myCrumbBar.setSelectedIndex(host.mySwipeController.getSelectedIndex());
        }
    }
}
