/*
 * Resumes the app on the adapter's resume signal, except while the app is preloading or disposing.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppResumeListener implements EventListener {
    final App app;

    AppResumeListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        if (!this.app.myIsPreloading && !this.app.myIsDisposing) {
            this.app.resume();
        }
    }
}
