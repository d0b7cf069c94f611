/*
 * Forwards each control-point event from the horse to the fly script, which applies its pending
 * run and stop requests there.
 */
package yo.lib.animals.horse.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HorseFlyControlPointListener implements EventListener {
	final HorseFlyScript owner;
	HorseFlyControlPointListener(HorseFlyScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Event e) {
		owner.controlPoint();
	}

}
