/*
 * Registered on the tree container's removed-from-stage event; its handler body is empty and
 * changes no state.
 */
package yo.lib.effects.newyearTree;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class NewyearTreeRemovedListener implements EventListener {
	final NewyearTree tree;
	
	NewyearTreeRemovedListener (NewyearTree tree) {
		this.tree = tree;
	}

	@Override
	public void onEvent (Event event) {
	}
}
