/*
 * When a location change's delta marks the home location, re-resolves the current location and
 * landscape; other deltas, and any change during disposal, are ignored.
 */
package yo.app;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.LocationDelta;

class AppLocationChangeListener implements EventListener {
    final App app;

    AppLocationChangeListener(App app) {
        this.app = app;
    }

    public void onEvent(Event e) {
        if (!this.app.myIsDisposing && ((LocationDelta) ((DeltaEvent) e).delta).home) {
            this.app.atomicResolveCurrentLocationAndLandscape();
        }
    }
}
