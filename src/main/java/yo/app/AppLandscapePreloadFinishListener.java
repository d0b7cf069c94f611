/*
 * Whatever the preload outcome, marks the landscape watcher task done on the main thread and
 * clears the app's reference to it; the step is skipped if the app is disposing when it runs.
 */
package yo.app;

import rs.lib.RsSystemContext;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

class AppLandscapePreloadFinishListener implements Task.OnFinishListener {
    final App app;

    AppLandscapePreloadFinishListener(App app) {
        this.app = app;
    }

    public void onFinish(TaskEvent e) {
        RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            public void run() {
                if (!AppLandscapePreloadFinishListener.this.app.myIsDisposing) {
                    AppLandscapePreloadFinishListener.this.app.myLoadLandscapeWatcherTask.done();
                    AppLandscapePreloadFinishListener.this.app.myLoadLandscapeWatcherTask = null;
                }
            }
        });
    }
}
