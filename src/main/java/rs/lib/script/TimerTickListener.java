/*
 * Passes each tick event of the TimerScript's timer to its doTick.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TimerTickListener implements EventListener {
	final TimerScript owner;
	TimerTickListener(TimerScript owner) { this.owner = owner; }

	@Override
	public void onEvent(Event event) {
		owner.doTick(event);		
	}
	
}
