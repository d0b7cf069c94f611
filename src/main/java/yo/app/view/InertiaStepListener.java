/*
 * Forwards each inertia-scroll step's horizontal offset to the touch controller's onStep, so
 * coasting after a horizontal drag keeps moving time or the view.
 */
package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.ui.InertiaScrollHelper.InertiaEvent;

class InertiaStepListener implements EventListener {
	final StageTouchController controller;
	
	InertiaStepListener (StageTouchController controller) {
		this.controller = controller;
	}

	public void onEvent (Event event) {
		InertiaEvent e = (InertiaEvent)event;
		controller.onStep(e.dx);
	}
}
