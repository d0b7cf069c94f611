/*
 * Replays a target progress event's units on the switch task's controller, but only while the
 * switch task is still running.
 */
package rs.lib.task;

class ProgressRunnable implements Runnable {
	
	final TargetProgressListener listener;
	final TaskEvent event;

	ProgressRunnable(TargetProgressListener listener, TaskEvent event) {
		this.listener = listener;
		this.event = event;
	}

	public void run () {
		if(listener.task.myIsRunning) {
			listener.task.progress(event.units, event.totalUnits);
		}
	}
}
