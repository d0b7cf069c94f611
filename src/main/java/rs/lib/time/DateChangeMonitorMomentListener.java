/*
 * Forwards each change of the watched Moment to DateChangeMonitor.validate, which re-checks the
 * date and reschedules the timer.
 */
package rs.lib.time;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class DateChangeMonitorMomentListener implements EventListener {
	
	final DateChangeMonitor monitor;
	
	DateChangeMonitorMomentListener(DateChangeMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onEvent(Event e) {
		monitor.validate();
	}

}
