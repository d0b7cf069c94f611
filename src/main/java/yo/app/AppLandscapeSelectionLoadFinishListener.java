/*
 * Applies a landscape once its load task finishes. The app's pending-load reference is cleared in
 * every case, and only a load that was not cancelled is selected into the view's current YoStage.
 */
package yo.app;

import rs.lib.D;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;

class AppLandscapeSelectionLoadFinishListener implements Task.OnFinishListener {
    final App app;

    AppLandscapeSelectionLoadFinishListener(App app) {
        this.app = app;
    }

    public void onFinish(TaskEvent event) {
        if (this.app.myController.getInterstitialController() != null) {
        }
        LandscapeLoadTask task = (LandscapeLoadTask) event.getTask();
        this.app.myLandscapeLoadTask = null;
        if (!task.isCancelled()) {
            Landscape landscape = task.landscape;
            YoStage yostage = this.app.getView().screen.yostage;
            // A null yostage means the view has been torn down, so the loaded landscape is dropped
            // after a log message.
            if (yostage == null) {
                D.severe("AppController.onLandscapeSelectionLoadFinish(), yostage is null, that means AppView disposed, skipped");
                return;
            }
            yostage.selectLandscape(landscape);
            // Deferred work on the GL thread controller is applied right after the selection.
            this.app.glThreadController.getDeferrer().apply();
        }
    }
}
