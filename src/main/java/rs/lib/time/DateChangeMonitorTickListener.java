/*
 * On each timer tick, runs DateChangeMonitor.validate, which dispatches on a date change and
 * re-arms the midnight timer.
 */
package rs.lib.time;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DateChangeMonitorTickListener implements EventListener {

	final DateChangeMonitor monitor;
	
	DateChangeMonitorTickListener(DateChangeMonitor monitor) {
		this.monitor = monitor;
	}
	
	
	@Override
	public void onEvent(Event e) {
		monitor.validate();

	}

}
