/*
 * Queued by ThreadSwitchTask.doStart to start the target through the target's own controller.
 */
package rs.lib.task;

class StartTargetRunnable implements Runnable {
    final ThreadSwitchTask task;

    StartTargetRunnable(ThreadSwitchTask task) {
        this.task = task;
    }
    public void run () {
        task.myTarget.start();
    }
}
