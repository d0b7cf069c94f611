package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AppClosure20 implements EventListener {
    final App app;

    AppClosure20(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        // License changes are ignored once disposal has started.
        if (!this.app.myIsDisposing) {
            this.app.onLicenseChange();
        }
    }
}
