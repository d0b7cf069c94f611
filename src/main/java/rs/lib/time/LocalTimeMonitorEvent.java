/*
 * Event carrying an hour of day as a float and a state string, all dispatched under the single
 * name NAME; toString shows both fields.
 */
package rs.lib.time;

import rs.lib.event.Event;

public class LocalTimeMonitorEvent extends Event {

	public static final String NAME = "LocalTimeMonitorEvent";
	
	public float realHour;
	public String state;
	
	public LocalTimeMonitorEvent(float realHour, String state) {
		super(LocalTimeMonitorEvent.NAME);
		this.realHour = realHour;
		this.state = state;
	}
	
	@Override
	public String toString() {
		return "realHour: " + realHour + ", state=" + state;
	}
	
}
