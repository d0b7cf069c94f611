/*
 * Passes each stage model change to its box's doStageChange, casting the event to DeltaEvent.
 */
package yo.lib.stage;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class StagePartBoxListener implements EventListener {
	final StagePartBox box;
	StagePartBoxListener(StagePartBox box) {
		this.box = box;
	}
	@Override
	public void onEvent(Event event) {
		box.doStageChange((DeltaEvent)event);
	}
}
