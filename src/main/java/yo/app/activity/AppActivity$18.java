package yo.app.activity;

class AppActivity$18 implements OpenLandscapeFileControler$OnSelect {
	final AppActivity activity;

	AppActivity$18(AppActivity activity) {
		this.activity = activity;
	}

	public void run(String landscapeString) {
		this.activity.myApp.glThreadController.queueEvent(new AppActivity$18$1(this, landscapeString));
	}
}
