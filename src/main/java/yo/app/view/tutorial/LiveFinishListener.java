/*
 * Passes the live step's finish result to TutorialController.onLiveFinish, which starts the enjoy
 * step on true.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LiveFinishListener implements EventListener {
	final TutorialController controller;
	
	LiveFinishListener (TutorialController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent (Event e) {
		TutorialEvent event = (TutorialEvent)e;
		// Unsubscribes while myCurrentStep is still this step, because onLiveFinish replaces it.
		controller.myCurrentStep.onFinish.remove(this);
		controller.onLiveFinish(event.result);
	}
	
}
