/*
 * On each timer tick, re-checks the monitor's current event, which also re-arms the timer while
 * live.
 */
package rs.lib.time;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LocalTimeMonitorTickListener implements EventListener {

	final LocalTimeMonitor monitor;
	
	LocalTimeMonitorTickListener(LocalTimeMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public void onEvent(Event e) {
		monitor.validateEvent();
	}

}
