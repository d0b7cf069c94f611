package yo.app.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * Recomputes the UI scheme on every stage model change; repeated colours are skipped by the key
 * check.
 */
class StageModelChangeListener implements EventListener {
	final UiSchemeController this$0;
	
	StageModelChangeListener (UiSchemeController controller) {
		this$0 = controller;
	}

	public void onEvent (Event event) {
		this$0.updateScheme();
	}
}
