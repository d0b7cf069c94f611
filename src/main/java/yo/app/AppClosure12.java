package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Any options change reapplies all options.
 */
class AppClosure12 implements EventListener {
    final App app;

    AppClosure12(App app) {
        this.app = app;
    }

    public void onEvent(Event e) {
        this.app.reflectOptions();
    }
}
