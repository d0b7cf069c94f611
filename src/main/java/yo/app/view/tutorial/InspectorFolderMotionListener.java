/*
 * Ends the inspector touch tutorial when the inspector folder gets a touch, by calling
 * onInspectorFolderTouch.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class InspectorFolderMotionListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	InspectorFolderMotionListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		RsMotionEvent event = (RsMotionEvent)e;
		
		// Only the release counts, so a press or a move alone leaves the hint running.
		if (event.isUp()) {
			controller.onInspectorFolderTouch();
		}
	}
}
