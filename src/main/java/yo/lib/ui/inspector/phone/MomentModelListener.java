/*
 * Forwards moment model change events to a details page, refreshing it only when the delta marks
 * everything, the weather or the day as changed.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.moment.MomentModelDelta;

class MomentModelListener implements EventListener {
	final PhoneDetailsPage page;

	MomentModelListener(PhoneDetailsPage page) {
        this.page = page;
    }
    
    public void onEvent(Event e) {
		MomentModelDelta d = (MomentModelDelta)((DeltaEvent)e).delta;
		// Deltas with none of these flags leave the page untouched.
		if (d.all || d.weather || d.day) {
			page.update();
		}
	}
}
