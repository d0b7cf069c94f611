/*
 * Calls the scheme controller's updateScheme whenever the stage model signals a change, so the UI
 * colours follow the stage.
 */
package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class StageModelChangeListener implements EventListener {
	final UiSchemeController controller;
	
	StageModelChangeListener (UiSchemeController controller) {
		this.controller = controller;
	}

	public void onEvent (Event event) {
		controller.updateScheme();
	}
}
