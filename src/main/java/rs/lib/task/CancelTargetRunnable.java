/*
 * Queued by ThreadSwitchTask.doCancel and cancels the target only if it is still running.
 */
package rs.lib.task;

class CancelTargetRunnable implements Runnable{
    final ThreadSwitchTask task;

    CancelTargetRunnable(ThreadSwitchTask task) {
        this.task = task;
    }
    public void run() {
        if(task.myTarget.isRunning()) {
            task.myTarget.cancel();
        }
    }
}
