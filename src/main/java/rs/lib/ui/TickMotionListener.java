/*
 * Adapts timer ticks for SwipeController: each tick runs one tickMotion step, then calls apply on
 * the current thread controller's deferrer.
 */
package rs.lib.ui;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.thread.RsThreadManager;

class TickMotionListener implements EventListener {
	
	final SwipeController controller;
	
	TickMotionListener(SwipeController controller) {
		this.controller = controller;
	}
	
	public void onEvent(Event event) {
		controller.tickMotion();
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
	}
}
