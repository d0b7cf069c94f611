/*
 * Retry button handler for a failed station load. It shows the progress again and resumes the held
 * task event through its error callback, passing the stored error and true.
 */
package yo.lib.ui.location.properties;

import android.view.View;

import rs.lib.task.TaskEvent;

class StationsRetryListener implements View.OnClickListener {
    final StationsLoadListener parent;
    final TaskEvent taskEvent;
    final Exception error;

    StationsRetryListener(StationsLoadListener parent, TaskEvent taskEvent, Exception error) {
        this.parent = parent;
        this.taskEvent = taskEvent;
        this.error = error;
    }

    @Override
    public void onClick(View v) {
        this.parent.activity.myProgressContainer.setVisibility(View.VISIBLE);
        TaskEvent taskEvent = this.taskEvent;
        taskEvent.errorCallback.call(this.error, true);
    }
}
