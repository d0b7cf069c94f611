/*
 * Forwards license change events to App.onLicenseChange, and ignores them once the app is
 * disposing.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppLicenseChangeListener implements EventListener {
    final App app;

    AppLicenseChangeListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        if (!this.app.myIsDisposing) {
            this.app.onLicenseChange();
        }
    }
}
