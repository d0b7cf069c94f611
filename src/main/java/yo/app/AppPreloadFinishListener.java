/*
 * After a preload that was not cancelled, queues afterPreload on the GL thread and skips it if the
 * app has started disposing; a cancelled preload queues nothing.
 */
package yo.app;

import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

class AppPreloadFinishListener implements Task.OnFinishListener {
    final App app;

    AppPreloadFinishListener(App app) {
        this.app = app;
    }

    public void onFinish(TaskEvent e) {
        if (!e.getTask().isCancelled()) {
            this.app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    if (!AppPreloadFinishListener.this.app.myIsDisposing) {
                        AppPreloadFinishListener.this.app.afterPreload();
                    }
                }
            });
        }
    }
}
