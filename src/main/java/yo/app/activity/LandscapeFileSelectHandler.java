/*
 * Takes the landscape string a file selection yields and queues an ApplyLandscapeFileRunnable,
 * holding this handler and that string, on the app's GL thread.
 */
package yo.app.activity;

class LandscapeFileSelectHandler implements OpenLandscapeFileControler.OnSelect {
	final AppActivity activity;

	LandscapeFileSelectHandler(AppActivity activity) {
		this.activity = activity;
	}

	public void run(String landscapeString) {
		this.activity.myApp.glThreadController.queueEvent(new ApplyLandscapeFileRunnable(this, landscapeString));
	}
}
