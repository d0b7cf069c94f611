package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppClosure28 implements EventListener {
    final App app;

    AppClosure28(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        // The disposing flag is checked only when the event arrives, not again when the queued
        // task runs.
        if (!this.app.myIsDisposing) {
            this.app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    AppClosure28.this.app.getView().screen.invalidate();
                }
            });
        }
    }
}
