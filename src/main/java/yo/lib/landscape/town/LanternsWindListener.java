/*
 * On each wind change, refreshes the Lanterns' cached force first and then tells every Lantern
 * child to reapply it. The order matters because Lantern reads the cached value through
 * getLanternWindForce, and notifying first would push the stale force.
 */
package yo.lib.landscape.town;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.landscape.LandscapePart;

class LanternsWindListener implements EventListener {

	final Lanterns lanterns;
	
	LanternsWindListener(Lanterns lanterns) {
		this.lanterns = lanterns;
	}
	
	@Override
	public void onEvent(Event event) {
		lanterns.myLanternWindForce = lanterns.computeLanternWindForce();
		for (int i = 0, count = lanterns.myChildren.size(); i < count; i++) {
			LandscapePart part = (LandscapePart) lanterns.myChildren.get(i);
			if (part instanceof Lantern) {
				((Lantern)part).onWindSpeedChange();
			}
		}
	}
}
