/*
 * Filters stage model deltas for TownSoundController and calls reflectModel only when
 * sound-relevant state changed. A full or weather delta always triggers it; an astro moment delta
 * triggers it only when the sun elevation differs from the cached value.
 */
package yo.lib.sound.town;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class StageModelChangeListener implements EventListener {
	final TownSoundController controller;
	StageModelChangeListener(TownSoundController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(Event event) {
		YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)event).delta;

		if(delta.all || delta.weather) {
			controller.myCurrentSunElevation = controller.myStageModel.momentModel.astro.sunMoonState.sunPosition.elevation;
			controller.reflectModel();
		}
		else if(delta.momentModelDelta != null && delta.momentModelDelta.astro) {
			float sunElevation = (float)controller.myStageModel.momentModel.astro.sunMoonState.sunPosition.elevation;
			// The cache starts as NaN, which equals nothing, so the first astro delta always
			// reflects; astro changes that leave the sun's elevation unchanged are skipped.
			if(controller.myCurrentSunElevation != sunElevation) {
				controller.myCurrentSunElevation = sunElevation;
				controller.reflectModel();
			}
		}
	}
}
