/*
 * On a system UI visibility change, queues a screen invalidation on the GL thread; the disposing
 * flag is checked when the task is queued, not when the invalidation runs.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppSystemUiVisibilityChangeListener implements EventListener {
    final App app;

    AppSystemUiVisibilityChangeListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        if (!this.app.myIsDisposing) {
            this.app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    AppSystemUiVisibilityChangeListener.this.app.getView().screen.invalidate();
                }
            });
        }
    }
}
