/*
 * When the RunScript's delay Timer ticks, runs its runnable and finishes the script.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class RunScriptTickListener implements EventListener {
	final RunScript owner;
	RunScriptTickListener(RunScript owner) { this.owner = owner; }

	@Override
	public void onEvent(Event event) {
		owner.start2();	
	}
	
}
