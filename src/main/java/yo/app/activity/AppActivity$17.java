/*
 * Asks the app to resolve the current location and its landscape.
 */
package yo.app.activity;

class AppActivity$17 implements Runnable {
	final AppActivity activity;

	AppActivity$17(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.myApp.atomicResolveCurrentLocationAndLandscape();
	}
}
