/*
 * Fires when the detouch timer ticks: it clears the too-many-touches flag if set, otherwise it
 * reports a single release unless a finger is still down.
 */
package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DetouchTimeListener implements EventListener {
	final StageTouchController controller;
	
	DetouchTimeListener (StageTouchController controller) {
		this.controller = controller;
	}

	public void onEvent (Event event) {
		if (controller.myIsTooManyTouches) controller.myIsTooManyTouches = false;
		else {
			if (!controller.myIsPressed) controller.onSingleDetouch();
		}
	}
}
