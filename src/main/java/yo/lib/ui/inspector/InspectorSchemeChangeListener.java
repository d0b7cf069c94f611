/*
 * On a scheme change, refreshes the inspector's cached text color and alpha before running the
 * subclass hook that may read them.
 */
package yo.lib.ui.inspector;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class InspectorSchemeChangeListener implements EventListener {
	final Inspector inspector;

	InspectorSchemeChangeListener(Inspector inspectorArg) {
		inspector = inspectorArg;
	}

	public void onEvent(Event e) {
		inspector.updateColor();
		inspector.doSchemeChange();
	}
}
