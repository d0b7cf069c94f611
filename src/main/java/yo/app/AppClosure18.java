package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppClosure18 implements EventListener {
    final App app;

    AppClosure18(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        // Release requests are queued on the GL thread, the same thread that handles sleep
        // requests.
        this.app.glThreadController.queueEvent(new Runnable() {
            public void run() {
                AppClosure18.this.app.getController().releaseSleep();
            }
        });
    }
}
