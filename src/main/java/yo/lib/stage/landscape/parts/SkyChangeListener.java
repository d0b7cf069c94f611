/*
 * Refreshes a ClassicWaterPart when the sky model reports a full or size change, because glint
 * placement uses sky sizes; other sky deltas are ignored.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.stage.sky.model.SkyModelDelta;

class SkyChangeListener implements EventListener {
	final ClassicWaterPart part;

	SkyChangeListener(ClassicWaterPart p) {
		part = p;
	}

	public void onEvent(Event event) {
		// The event must be a DeltaEvent carrying a SkyModelDelta.
		SkyModelDelta delta = (SkyModelDelta)((DeltaEvent)event).delta;
		boolean some = delta.all || delta.size;
		if (some) {
			part.update();
		}
	}
}
