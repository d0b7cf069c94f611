package yo.app.activity;

import rs.lib.task.RunnableTask;

class AppActivity$16 implements Runnable {
	final AppActivity activity;
	final String val$landscapeId;

	AppActivity$16(AppActivity activity, String str) {
		this.activity = activity;
		this.val$landscapeId = str;
	}

	public void run() {
		if (this.val$landscapeId != null) {
			this.activity.myApp.getController().getWaitScreenController().addTask(new RunnableTask(new AppActivity$16$1(this)));
		}
	}
}
