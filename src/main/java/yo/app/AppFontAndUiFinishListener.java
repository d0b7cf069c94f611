/*
 * Queues glOnFontAndUiFinish on the GL thread only when the font-and-UI task ends neither
 * cancelled nor with an error and a GL thread controller exists; the queued call is skipped if the
 * app has started disposing by then.
 */
package yo.app;

import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

class AppFontAndUiFinishListener implements Task.OnFinishListener {
    final App app;

    AppFontAndUiFinishListener(App app) {
        this.app = app;
    }

    public void onFinish(TaskEvent e) {
        if (this.app.glThreadController != null && !e.getTask().isCancelled() && e.getTask().getError() == null) {
            this.app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    if (!AppFontAndUiFinishListener.this.app.myIsDisposing) {
                        AppFontAndUiFinishListener.this.app.glOnFontAndUiFinish();
                    }
                }
            });
        }
    }
}
