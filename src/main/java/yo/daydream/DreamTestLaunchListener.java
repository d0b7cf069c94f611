/*
 * Event listener that tells the test activity the launch wait screen is shown, so that it hides
 * its splash view.
 */
package yo.daydream;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DreamTestLaunchListener implements EventListener {
	final DreamTestActivity activity;

	DreamTestLaunchListener(DreamTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Event e) {
		activity.afterLaunchWaitScreenShown();
	}
}
