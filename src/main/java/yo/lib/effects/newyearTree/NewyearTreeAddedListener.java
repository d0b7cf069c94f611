/*
 * Reapplies updateLight each time the tree's container is added to the stage.
 */
package yo.lib.effects.newyearTree;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class NewyearTreeAddedListener implements EventListener {
	final NewyearTree tree;
	
	NewyearTreeAddedListener (NewyearTree tree) {
		this.tree = tree;
	}

	@Override
	public void onEvent (Event event) {
		tree.updateLight();
	}
}
