/*
 * On each event, queues selection of the home location on the GL thread; events that arrive before
 * the GL thread controller exists are dropped.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.Location;

class AppResetToHomeTickListener implements EventListener {
    final App app;

    AppResetToHomeTickListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        if (this.app.glThreadController != null) {
            this.app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    AppResetToHomeTickListener.this.app.atomicSelectLocation(Location.ID_HOME);
                }
            });
        }
    }
}
