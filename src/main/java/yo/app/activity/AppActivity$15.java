package yo.app.activity;

class AppActivity$15 implements Runnable {
	final AppActivity activity;

	AppActivity$15(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.myApp.atomicResolveCurrentLocationAndLandscape();
	}
}
