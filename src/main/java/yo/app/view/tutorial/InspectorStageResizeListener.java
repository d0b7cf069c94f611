/*
 * Moves the finger hint back under the temperature indicator whenever the stage resizes, by
 * calling TutorialInspectorTouchController.layout.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class InspectorStageResizeListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	InspectorStageResizeListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.layout();
	}
}
