/*
 * On each event, queues goLive on the moment controller on the GL thread; nothing is queued until
 * the GL thread controller exists.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppResetToLiveTickListener implements EventListener {
    final App app;

    AppResetToLiveTickListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        if (this.app.glThreadController != null) {
            this.app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    AppResetToLiveTickListener.this.app.myMomentController.goLive();
                }
            });
        }
    }
}
