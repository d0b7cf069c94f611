/*
 * Passes the enjoy step's finish result to TutorialController.onEnjoyFinish, which ends the
 * tutorial on true.
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class EnjoyFinishListener implements EventListener {
	final TutorialController controller;
	
	EnjoyFinishListener (TutorialController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent (Event event) {
		TutorialEvent tutorialEvent = (TutorialEvent)event;
		// Unsubscribes before the callback, while myCurrentStep still refers to the step that
		// fired.
		controller.myCurrentStep.onFinish.remove(this);
		controller.onEnjoyFinish(tutorialEvent.result);
	}
	
}
