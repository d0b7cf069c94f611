/*
 * Calls the landscape's doOptionsChange hook on each options change event, ignoring the event
 * itself.
 */
package yo.lib.stage.landscape;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class OptionsChangeListener implements EventListener {
	final Landscape landscape;

	OptionsChangeListener(Landscape that) {
		this.landscape = that;
	}
	
	@Override
	public void onEvent(Event e) {
		landscape.doOptionsChange();
	};
}
