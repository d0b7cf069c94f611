/*
 * When native UI opens, queues requestSleep on the app controller on the GL thread;
 * AppNativeUiCloseListener queues the matching releaseSleep on close.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppNativeUiOpenListener implements EventListener {
    final App app;

    AppNativeUiOpenListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        this.app.glThreadController.queueEvent(new Runnable() {
            public void run() {
                AppNativeUiOpenListener.this.app.getController().requestSleep();
            }
        });
    }
}
