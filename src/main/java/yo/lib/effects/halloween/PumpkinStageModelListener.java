/*
 * Forwards stage-model change events to Pumpkin.updateLight, but only when the delta reports a
 * full change or a light change; other deltas are ignored.
 */
package yo.lib.effects.halloween;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class PumpkinStageModelListener implements EventListener {
	final Pumpkin pumpkin;

	PumpkinStageModelListener(Pumpkin pumpkin) {
		this.pumpkin = pumpkin;
	}

	public void onEvent (Event event) {
		YoStageModelDelta d = (YoStageModelDelta)((DeltaEvent)event).delta;
		if (d.all || d.light) pumpkin.updateLight();
	}
}
