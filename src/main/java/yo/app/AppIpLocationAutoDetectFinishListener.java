/*
 * Passes the info of a finished ServerLocationInfoLoadTask to App.onFirstLocationKnown; the event
 * must be a TaskEvent that wraps that task type, or the casts throw ClassCastException.
 */
package yo.app;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.TaskEvent;

import yo.lib.model.location.ServerLocationInfoLoadTask;

class AppIpLocationAutoDetectFinishListener implements EventListener {
    final App app;

    AppIpLocationAutoDetectFinishListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        ServerLocationInfoLoadTask task = (ServerLocationInfoLoadTask) ((TaskEvent) event).getTask();
        this.app.onFirstLocationKnown(task.getInfo());
    }
}
