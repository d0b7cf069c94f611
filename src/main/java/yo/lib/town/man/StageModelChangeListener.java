/*
 * Relays stage-model changes to the man, refreshing its light when the delta flags light or all,
 * and its umbrella when it flags weather or all; skipped once the man is disposed.
 */
package yo.lib.town.man;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class StageModelChangeListener implements EventListener {
	final Man man;
	
	StageModelChangeListener(Man man) {
		this.man = man;
	}
	
	@Override
	public void onEvent(Event event) {
		DeltaEvent deltaEvent = (DeltaEvent)event;
		if (man.isDisposed()) return;
		YoStageModelDelta delta = (YoStageModelDelta)deltaEvent.delta;
		if (delta.all || delta.light) {
			man.updateLight();
		}
		if (delta.all || delta.weather) {
			man.reflectWeather();
		}
	}
	
}
