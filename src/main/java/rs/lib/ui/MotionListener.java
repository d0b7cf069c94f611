/*
 * Routes touch events from the touch source to SwipeController by phase: down, move and up. Down
 * and up events are then marked transparent, while move events return before that and are left
 * unchanged.
 */
package rs.lib.ui;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class MotionListener implements EventListener {
	
	final SwipeController controller;
	
	MotionListener(SwipeController controller) {
		this.controller = controller;
	}
	
	public void onEvent(Event event) {
		RsMotionEvent re = (RsMotionEvent)event;
	
		if(re.isDown())
			controller.onTouchBegan(re);	
		else if(re.isMove()) {
			controller.onMove(re);	
			return;
		}
		else if(re.isUp())
			controller.onTouchEnd(re);
	
		re.transparent = true;		
	}
}
