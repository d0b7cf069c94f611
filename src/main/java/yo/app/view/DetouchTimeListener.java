package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DetouchTimeListener implements EventListener {
	final StageTouchController this$0;
	
	DetouchTimeListener (StageTouchController controller) {
		this$0 = controller;
	}

	public void onEvent (Event event) {
		// Swallows one tick after too many touches; a tick while the finger is still down is also
		// no single tap.
		if (this$0.myIsTooManyTouches) this$0.myIsTooManyTouches = false;
		else {
			if (!this$0.myIsPressed) this$0.onSingleDetouch();
		}
	}
}
