/*
 * Re-runs updateContent on the part whenever the garlands-visible setting changes.
 */
package yo.lib.effects.newyearTree;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class NewyearTreePartGarlandsListener implements EventListener {
	final NewyearTreePart part;
	
	NewyearTreePartGarlandsListener (NewyearTreePart part) {
		this.part = part;
	}

	@Override
	public void onEvent (Event event) {
		part.updateContent();
	}
}
