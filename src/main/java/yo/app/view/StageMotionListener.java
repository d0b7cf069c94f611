/*
 * Routes stage motion events to the touch controller by action code.
 */
package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class StageMotionListener implements EventListener {
	final StageTouchController controller;
	
	StageMotionListener (StageTouchController controller) {
		this.controller = controller;
	}

	public void onEvent (Event event) {
		RsMotionEvent e = (RsMotionEvent)event;
		// Codes 0, 1 and 2 are Android's ACTION_DOWN, ACTION_UP and ACTION_MOVE; any other action
		// code is dropped.
		switch (e.getAction()) {
		case 0:
			controller.onActionDown(e);
			break;
		case 1:
			controller.onActionUp(e);
			break;
		case 2:
			controller.onActionMove(e);
			break;
		default:
			break;
		}
	}
}
