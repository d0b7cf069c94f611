/*
 * Runs through the switch task's controller after the target finishes and copies the target's
 * outcome to the switch task: cancelled, failed with the target's error, or done.
 */
package rs.lib.task;

class FinishRunnable implements Runnable {

    final TargetFinishListener listener;

     FinishRunnable(TargetFinishListener listener) {

        this.listener = listener;
    }

     public void run() {
        // Skipped when the switch task has already been cancelled or has finished, so the outcome
        // is not applied twice.
        if(this.listener.task.myIsRunning) {

            if(listener.task.myTarget.isCancelled()) {
                listener.task.cancel();
            }
            else {
                Exception error = listener.task.myTarget.getError();
                if(error != null) {
                    listener.task.errorFinish(error);
                }
                else {
                    listener.task.done();
                }
            }

        }
    }
}
