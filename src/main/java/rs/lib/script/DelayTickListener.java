/*
 * Forwards each ticker tick to its DelayScript as a tick lasting the ticker's last frame delta.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DelayTickListener implements EventListener {
	final DelayScript owner;
	DelayTickListener(DelayScript owner) { this.owner = owner; }

	@Override
	public void onEvent(Event event) {
		float elapsed = owner.myTicker.lastDeltaMs;
		owner.tick(elapsed);
	}
	
}
