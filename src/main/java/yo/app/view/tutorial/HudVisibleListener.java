/*
 * Forwards HUD visibility changes to updateVisible, because the finger hint shows only while the
 * HUD is visible.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HudVisibleListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	HudVisibleListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.updateVisible();
	}
}
