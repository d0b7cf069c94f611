/*
 * Handles the end of a location selection task. The app's pending reference is always cleared.
 * Only a task that was not cancelled and has no error goes further: its abstract id becomes the
 * selected id in the host location manager, which is then applied. Options are then invalidated
 * and deferred GL-side work is applied.
 */
package yo.app;

import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

import yo.host.Host;
import yo.host.controller.SelectLocationTask;
import yo.host.model.HostModel;
import yo.host.model.options.Options;

class AppLocationSelectFinishListener implements Task.OnFinishListener {
    final App app;

    AppLocationSelectFinishListener(App app) {
        this.app = app;
    }

    public void onFinish(TaskEvent event) {
        if (this.app.myController.getInterstitialController() != null) {
        }
        SelectLocationTask task = (SelectLocationTask) event.getTask();
        this.app.mySelectLocationTask = null;
        if (!task.isCancelled() && task.getError() == null) {
            String locationId = task.getAbstractId();
            HostModel hostModel = Host.geti().getModel();
            hostModel.getLocationManager().setSelectedId(locationId);
            hostModel.getLocationManager().apply();
            Options.geti().invalidate();
            this.app.glThreadController.getDeferrer().apply();
        }
    }
}
