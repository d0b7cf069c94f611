/*
 * Moves the finger hint after the app screen finishes a layout pass, because the indicator may
 * have moved.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ScreenAfterLayoutListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	ScreenAfterLayoutListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.layout();
	}
}
