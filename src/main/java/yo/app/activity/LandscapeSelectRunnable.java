package yo.app.activity;

import rs.lib.task.RunnableTask;

class LandscapeSelectRunnable implements Runnable {
	final AppActivity activity;
	final String val$landscapeId;

	LandscapeSelectRunnable(AppActivity activity, String str) {
		this.activity = activity;
		this.val$landscapeId = str;
	}

	public void run() {
		if (this.val$landscapeId != null) {
			this.activity.myApp.getController().getWaitScreenController().addTask(new RunnableTask(new ApplyLandscapeRunnable(this)));
		}
	}
}
