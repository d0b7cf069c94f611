package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppClosure17 implements EventListener {
    final App app;

    AppClosure17(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        // Sleep requests must run on the GL thread, so the request is queued there rather than
        // made directly.
        this.app.glThreadController.queueEvent(new Runnable() {
            public void run() {
                AppClosure17.this.app.getController().requestSleep();
            }
        });
    }
}
