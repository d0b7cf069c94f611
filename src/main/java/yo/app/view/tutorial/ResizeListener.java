/*
 * Moves the finger hint when the temperature indicator resizes, so it stays centered under the
 * indicator's bottom edge.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ResizeListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	ResizeListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.layout();
	}
}
