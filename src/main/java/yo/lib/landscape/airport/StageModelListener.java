/*
 * Calls AirportSoundController.reflectModel when a stage model change is full or concerns the
 * weather, or when its moment-model delta reports an astronomy change. Other changes are ignored.
 */
package yo.lib.landscape.airport;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class StageModelListener implements EventListener {

	final AirportSoundController controller;

	StageModelListener(AirportSoundController airportsoundcontroller) {
		controller = airportsoundcontroller;		
	}

	@Override
	public void onEvent(Event e) {
		// The stage model must fire a DeltaEvent carrying a YoStageModelDelta, and any other event
		// type fails these casts.
		DeltaEvent ee = (DeltaEvent)e;
		YoStageModelDelta delta = (YoStageModelDelta)ee.delta;
		
		if(delta.all || delta.weather) controller.reflectModel();
		else if(delta.momentModelDelta != null && delta.momentModelDelta.astro) controller.reflectModel();
	}
}
