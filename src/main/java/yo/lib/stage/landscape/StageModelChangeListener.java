/*
 * Passes a stage model change's delta first to the landscape's doStageModelChange hook and then to
 * its root part. Any exception is reported through D.crash with its stack trace instead of
 * reaching the signal.
 */
package yo.lib.stage.landscape;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.RsUtil;

import yo.lib.stage.model.YoStageModelDelta;

class StageModelChangeListener implements EventListener {
	final Landscape landscape;

	StageModelChangeListener(Landscape that) {
		this.landscape = that;
	}
	
	@Override
	public void onEvent(Event e) {
		YoStageModelDelta delta = (YoStageModelDelta) ((DeltaEvent) e).delta;

		try {
			landscape.doStageModelChange(delta);
			landscape.myRootPart.stageModelChange(delta);
		} catch(Exception e1) {
			D.crash("Landscape.onStageModelChange(), landscape=" + this + ", errorId=" + e1.getMessage() + "\nstack trace...\n" + RsUtil.formatStackTrace(e1));
		}
	};
}
