/*
 * On a release that hits the tree container, it plays the switch sound, then toggles the night
 * star and reapplies light; other motion events are marked transparent.
 */
package yo.lib.effects.newyearTree;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class NewyearTreeMotionListener implements EventListener {
	final NewyearTree tree;
	
	NewyearTreeMotionListener (NewyearTree tree) {
		this.tree = tree;
	}

	@Override
	public void onEvent (Event event) {
		RsMotionEvent m = (RsMotionEvent)event;
		if (m.isUp() && tree.myContainer.isHit()) {
			tree.makeTapSound();
			tree.myIsStarOn = tree.myIsStarOn ? false : true;
			tree.updateLight();
		}
		else {
			m.transparent = true;
		}
	}
}
