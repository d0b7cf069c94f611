/*
 * Queued by ThreadSwitchTask.doFinish to remove the progress and finish listeners that doStart
 * attached to the target's signals.
 */
package rs.lib.task;

class DetachListenersRunnable implements Runnable {
    final ThreadSwitchTask task;

    DetachListenersRunnable(ThreadSwitchTask task) {
        this.task = task;
    }

    public void run() {
        task.myTarget.onProgressSignal.remove(task.onTargetProgress);
        task.myTarget.onFinishSignal.remove(task.onTargetFinish);
    }
}
