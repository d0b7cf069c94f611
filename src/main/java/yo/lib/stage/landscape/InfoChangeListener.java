/*
 * Passes a landscape info change event's delta to the owning Landscape's doInfoChange hook, then
 * invalidates the landscape so it lays out again.
 */
package yo.lib.stage.landscape;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class InfoChangeListener implements EventListener {
	final Landscape landscape;

	InfoChangeListener(Landscape that) {
		this.landscape = that;
	}
	
	@Override
	public void onEvent(Event e) {
		LandscapeInfoDelta delta = (LandscapeInfoDelta) ((DeltaEvent) e).delta;

		landscape.doInfoChange(delta);
		landscape.invalidate();
	};
}
