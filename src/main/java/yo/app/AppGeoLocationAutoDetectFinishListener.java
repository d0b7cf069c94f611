/*
 * Passes the location info of a finished GeoLocationRequestTask to App.onFirstLocationKnown; the
 * event must be a TaskEvent that wraps that task type, or the casts throw ClassCastException.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.TaskEvent;

import yo.lib.model.location.geo.GeoLocationRequestTask;

class AppGeoLocationAutoDetectFinishListener implements EventListener {
    final App app;

    AppGeoLocationAutoDetectFinishListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        GeoLocationRequestTask task = (GeoLocationRequestTask) ((TaskEvent) event).getTask();
        this.app.onFirstLocationKnown(task.locationInfo);
    }
}
