/*
 * Re-checks the finger hint when the wait screen shows or hides, because the hint stays hidden
 * while the wait screen is visible.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class WaitScreenVisibleListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	WaitScreenVisibleListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.updateVisible();
	}
}
