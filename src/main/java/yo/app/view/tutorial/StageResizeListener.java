/*
 * When the stage resizes, lays out the current step again and resizes the dimming background,
 * through TutorialController.layout.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class StageResizeListener implements EventListener {
	final TutorialController controller;
	
	StageResizeListener (TutorialController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.layout();
	}
}
