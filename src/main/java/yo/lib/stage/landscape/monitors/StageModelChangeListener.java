/*
 * Forwards stage model changes to NewYearMonitor.update when the delta flags all or day. The casts
 * assume every event is a DeltaEvent carrying a YoStageModelDelta; any other event throws
 * ClassCastException.
 */
package yo.lib.stage.landscape.monitors;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class StageModelChangeListener implements rs.lib.event.EventListener {
	final NewYearMonitor monitor;
	
	StageModelChangeListener(NewYearMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onEvent(Event e) {
		YoStageModelDelta delta = (YoStageModelDelta)(((DeltaEvent)e).delta);
		if (delta.all || delta.day) monitor.update();	
	}
}
