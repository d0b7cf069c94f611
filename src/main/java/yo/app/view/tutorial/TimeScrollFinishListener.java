/*
 * Passes the time scroll step's finish result to TutorialController.onTimeScrollFinish, which
 * starts the live step on true.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TimeScrollFinishListener implements EventListener {
	final TutorialController controller;
	
	TimeScrollFinishListener (TutorialController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent (Event e) {
		TutorialEvent event = (TutorialEvent)e;
		// Unsubscribes while myCurrentStep is still this step, before the callback replaces it.
		controller.myCurrentStep.onFinish.remove(this);
		controller.onTimeScrollFinish(event.result);
	}
	
}
