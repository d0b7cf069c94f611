/*
 * Forwards changes in the temperature indicator's expandable state to updateVisible, because the
 * finger hint needs an expandable indicator.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class IndicatorExpandableListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	IndicatorExpandableListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		controller.updateVisible();
	}
}
