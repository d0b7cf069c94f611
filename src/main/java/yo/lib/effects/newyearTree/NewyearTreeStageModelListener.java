/*
 * Passes stage-model change events on to NewyearTree.updateLight when the delta flags a full
 * change or a light change; all other deltas are ignored.
 */
package yo.lib.effects.newyearTree;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class NewyearTreeStageModelListener implements EventListener {
	final NewyearTree tree;
	
	NewyearTreeStageModelListener (NewyearTree tree) {
		this.tree = tree;
	}

	@Override
	public void onEvent (Event event) {
		YoStageModelDelta d = (YoStageModelDelta)((DeltaEvent)event).delta;
		if (d.all || d.light) tree.updateLight();
	}
}
