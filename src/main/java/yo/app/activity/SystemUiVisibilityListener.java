/*
 * Stores each new set of visibility flags in the adapter before dispatching the adapter's change
 * signal, so signal handlers already read the new flags.
 */
package yo.app.activity;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final AppActivityAdapter adapter;

	SystemUiVisibilityListener(AppActivityAdapter adapter) {
		this.adapter = adapter;
	}

	public void onSystemUiVisibilityChange(int visibility) {
		this.adapter.mySystemUiVisibility = visibility;
		this.adapter.onSystemUiVisibilityChangeSignal.dispatch(null);
	}
}
