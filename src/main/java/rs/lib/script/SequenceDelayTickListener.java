/*
 * When the delay before a queued child ends, unsubscribes from the timer and starts that child.
 * Later delays add the listener again.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SequenceDelayTickListener implements EventListener {
	final SequenceScript owner;
	SequenceDelayTickListener(SequenceScript owner) { this.owner = owner; }

	@Override
	public void onEvent(Event event) {
		owner.myTimer.onTick.remove(owner.tick);
		owner.startChildScript();
	}
	
}
