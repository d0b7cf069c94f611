/*
 * Drives the inspector hint timer: the first tick comes after the show delay and shows the hint,
 * and each later tick makes the inspector folder blink.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TickListener implements EventListener {
	final TutorialInspectorTouchController controller;
	
	TickListener (TutorialInspectorTouchController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event e) {
		if (controller.myIsWaitingForShow) {
			controller.myIsWaitingForShow = false;
			// Switches from the long show delay to 16 ms ticks for the blink.
			controller.myTimer.setDelay(16);
			controller.show();
		}
		else {
			// Triangle wave over each second, ranging from alpha 0.2 to 1.0: 0 ms gives 1.0, 250
			// ms gives 0.6 and 500 ms gives 0.2.
			float a = Math.abs((float)(System.currentTimeMillis() % 1000) / 1000 - 0.5f);
			a *= 0.8f;
			a *= 2;
			a += 0.2f;
			controller.myInspectorFolder.setAlpha(a);
		}
	}
}
