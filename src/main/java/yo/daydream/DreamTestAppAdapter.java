/*
 * App adapter for the test activity: its paused state is the activity's paused flag, and disposal
 * releases nothing extra.
 */
package yo.daydream;

import yo.app.AppAdapter;

public class DreamTestAppAdapter extends AppAdapter {
	private DreamTestActivity myActivity;
	public DreamTestAppAdapter(DreamTestActivity activity) {
		super(activity);
		myActivity = activity;
	}

	@Override
	protected void doDispose() {
	}

	@Override
	public boolean isPaused() {
		return myActivity.isPaused();
	}
}
