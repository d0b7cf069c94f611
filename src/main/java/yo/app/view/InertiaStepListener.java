package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.ui.InertiaScrollHelper.InertiaEvent;

class InertiaStepListener implements EventListener {
	/**
	 * Forwards each inertia step delta to the controller as if it were a drag.
	 */
	final StageTouchController this$0;
	
	InertiaStepListener (StageTouchController controller) {
		this$0 = controller;
	}

	public void onEvent (Event event) {
		InertiaEvent e = (InertiaEvent)event;
		this$0.onStep(e.dx);
	}
}
