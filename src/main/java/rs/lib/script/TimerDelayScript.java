/*
 * Finishes on its timer's first tick, so it waits exactly one timer delay.
 */
package rs.lib.script;

import rs.lib.event.Event;

public class TimerDelayScript extends TimerScript {
	public TimerDelayScript(long delayMs) {
		super(delayMs);
	}

	@Override
	protected void doTick(Event event) {
		finish();
	}
}
