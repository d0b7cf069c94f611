package yo.app.activity;

import android.view.View;

class AppActivityAdapter$1 implements View.OnSystemUiVisibilityChangeListener {
	final AppActivityAdapter adapter;

	AppActivityAdapter$1(AppActivityAdapter adapter) {
		this.adapter = adapter;
	}

	public void onSystemUiVisibilityChange(int visibility) {
		this.adapter.mySystemUiVisibility = visibility;
		this.adapter.onSystemUiVisibilityChangeSignal.dispatch(null);
	}
}
