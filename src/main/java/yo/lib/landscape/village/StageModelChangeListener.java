/*
 * Forwards stage model change events to the village sound controller, calling reflectModel only
 * when the delta marks everything, the weather or the moment's astro data as changed.
 */
package yo.lib.landscape.village;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.model.YoStageModelDelta;

class StageModelChangeListener implements EventListener {
	final VillageSoundController controller;

	StageModelChangeListener(VillageSoundController theController) {
		controller = theController;
	}
	public void onEvent(Event e) {
		// Each event reaching this listener must be a DeltaEvent carrying a YoStageModelDelta, or
		// the casts throw ClassCastException.
		YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)e).delta;
		if (delta.all || delta.weather) {
			controller.reflectModel();
		}
		else if (delta.momentModelDelta != null) {
			if (delta.momentModelDelta.astro) controller.reflectModel();
		}
	}

}
