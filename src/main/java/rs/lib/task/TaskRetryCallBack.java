/*
 * Error callback created by every Task: a retry clears the error and marks the task running and
 * unfinished before doRetry, otherwise it finishes the task.
 */
package rs.lib.task;

 class TaskRetryCallBack implements TaskEvent.ErrorCallBack {

    final Task task;

     TaskRetryCallBack(Task task) {
        this.task = task;
    }

     public void call(Exception error, boolean retry) {
        if(retry) {
            task.myError = null;
            task.myIsRunning = true;
            task.myIsFinished = false;
            task.doRetry();
        } else {
            task.finish();
        }
    }

};
