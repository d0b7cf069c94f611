/*
 * Unless the activity has been asked to destroy itself, starts the main tutorial if it is
 * incomplete, otherwise the inspector tutorial if that one is incomplete; when both are complete,
 * it does nothing.
 */
package yo.app.activity;

import yo.host.model.options.OptionsGeneral;

class StartTutorialRunnable implements Runnable {
	final AppActivity activity;

	StartTutorialRunnable(AppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!this.activity.myIsDestroyRequested) {
			if (!OptionsGeneral.isTutorialComplete()) {
				this.activity.myApp.getController().requestTutorialController().start();
			} else if (!OptionsGeneral.isTutorialInspectorComplete()) {
				this.activity.myApp.getController().requestTutorialInspectorController().start();
			}
		}
	}
}
