/*
 * Queues an ApplyLandscapeRunnable for the given landscape id as a task on the wait screen
 * controller; a null id queues nothing.
 */
package yo.app.activity;

import rs.lib.task.RunnableTask;

class LandscapeSelectRunnable implements Runnable {
	final AppActivity activity;
	final String landscapeId;

	LandscapeSelectRunnable(AppActivity activity, String landscapeId) {
		this.activity = activity;
		this.landscapeId = landscapeId;
	}

	public void run() {
		if (this.landscapeId != null) {
			this.activity.myApp.getController().getWaitScreenController().addTask(new RunnableTask(new ApplyLandscapeRunnable(this)));
		}
	}
}
