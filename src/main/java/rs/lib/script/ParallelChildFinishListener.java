/*
 * When a child finishes, unsubscribes from it and drops it from the ParallelScript's children. The
 * owner finishes once none remain, unless it is still starting them.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ParallelChildFinishListener implements EventListener {
	final ParallelScript owner;
	ParallelChildFinishListener(ParallelScript owner) { this.owner = owner; }

	@Override
	public void onEvent(Event event) {
		Script item = ((Script.ScriptEvent) event).script;
		item.onFinishSignal.remove(owner.onChildFinish);
		if (owner.myIsRunning) {
			int i = owner.myChildren.indexOf(item);
			owner.myChildren.remove(i);
			if (owner.myChildren.size() == 0 && !owner.myIsStarting) owner.finish();
		}
	}
	
}
