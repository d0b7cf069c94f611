/*
 * Handles the finish of a SequenceScript's current child. A cancelled child is unsubscribed and
 * cancels the whole sequence. A normal finish starts the next child while the sequence still runs.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class SequenceChildFinishListener implements EventListener {
	final SequenceScript owner;
	SequenceChildFinishListener(SequenceScript owner) { this.owner = owner; }

	@Override
	public void onEvent(Event event) {
		Script script = ((Script.ScriptEvent) event).script;
		if (script.isCancelled()) {
			if (owner.myCurrentChild != null) {
				owner.myCurrentChild.onFinishSignal.remove(owner.onCurrentChildFinish);
				owner.myCurrentChild = null;
			}
			owner.cancel();
		} else {
			if (owner.myIsRunning) owner.startNextChild();
		}
	}
	
}
