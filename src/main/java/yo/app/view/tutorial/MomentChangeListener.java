/*
 * Re-checks the finger hint's visibility when the moment changes, because the hint shows only
 * while the moment is live.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MomentChangeListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	MomentChangeListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.updateVisible();
	}
}
