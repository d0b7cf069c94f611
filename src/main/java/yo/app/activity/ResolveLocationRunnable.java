/*
 * Asks the app to resolve the current location and its landscape.
 */
package yo.app.activity;

class ResolveLocationRunnable implements Runnable {
	final AppActivity activity;

	ResolveLocationRunnable(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.myApp.atomicResolveCurrentLocationAndLandscape();
	}
}
