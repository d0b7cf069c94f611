/*
 * On each Moment change, re-checks the monitor's current event and then reschedules or stops its
 * timer.
 */
package rs.lib.time;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LocalTimeMonitorMomentListener implements EventListener {

	final LocalTimeMonitor monitor;
	
	LocalTimeMonitorMomentListener(LocalTimeMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public void onEvent(Event e) {
		monitor.validateEvent();
		monitor.updateTimer();

	}

}
