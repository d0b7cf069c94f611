/*
 * Re-applies all current options to the app through reflectOptions whenever options change.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppOptionsChangeListener implements EventListener {
    final App app;

    AppOptionsChangeListener(App app) {
        this.app = app;
    }

    public void onEvent(Event e) {
        this.app.reflectOptions();
    }
}
