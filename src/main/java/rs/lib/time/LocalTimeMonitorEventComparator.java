/*
 * Orders LocalTimeMonitorEvent objects by ascending realHour with Float.compare; the untyped entry
 * point casts both arguments and delegates to the typed overload.
 */
package rs.lib.time;

import java.util.Comparator;

final class LocalTimeMonitorEventComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return compare((LocalTimeMonitorEvent) o1, (LocalTimeMonitorEvent) o2);
	}
	
	public int compare(LocalTimeMonitorEvent ev1, LocalTimeMonitorEvent ev2) {
		return Float.compare(ev1.realHour, ev2.realHour);
	}

}
