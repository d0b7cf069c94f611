/*
 * Listens to the target's progress signal and queues each event to the switch task's controller as
 * a ProgressRunnable.
 */
package rs.lib.task;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

 class TargetProgressListener implements EventListener {

    final ThreadSwitchTask task;

     TargetProgressListener(ThreadSwitchTask task) {
        this.task = task;
    }

    public void onEvent(Event ev) {
         TaskEvent taskEvent = (TaskEvent) ev;
        task.myThreadController.queueEvent(new ProgressRunnable(this, taskEvent));
		
	}
}
