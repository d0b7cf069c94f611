/*
 * When native UI closes, queues releaseSleep on the app controller on the GL thread; this balances
 * the requestSleep that AppNativeUiOpenListener queues on open.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppNativeUiCloseListener implements EventListener {
    final App app;

    AppNativeUiCloseListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        this.app.glThreadController.queueEvent(new Runnable() {
            public void run() {
                AppNativeUiCloseListener.this.app.getController().releaseSleep();
            }
        });
    }
}
