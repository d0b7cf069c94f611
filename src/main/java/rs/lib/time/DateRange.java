/*
 * Holds start and end dates and compares them by whole days through TimeUtil.getDayDelta, so time
 * of day is ignored by isInside and equals.
 */
package rs.lib.time;

import java.util.Date;

import rs.lib.D;

public class DateRange {
	public Date start, end;
	
	public DateRange(Date start, Date end) {
		if(start == null || end == null) {
			D.severe("DateRange(), parameters are missing");
		}
		if(start.getTime() > end.getTime()) {
			D.severe("DateRange(), \"start\" is more than \"end\"");
		}
		this.start = start;
		this.end = end;
	}
	
	public boolean isInside(Date date) {
		// Both bounds are inclusive: a day delta of 0 against start or end passes.
		return TimeUtil.getDayDelta(date, start) >= 0 && TimeUtil.getDayDelta(date, end) <= 0; 
	}

	public boolean equals(DateRange dateRange) {
		return (TimeUtil.getDayDelta(start, dateRange.start) == 0 && TimeUtil.getDayDelta(end, dateRange.end) == 0); 
	}
	
	public String toString() {
		return TimeUtil.formatIsoDateAndTime(start, Float.NaN) + " - " + TimeUtil.formatIsoDateAndTime(end, Float.NaN); 
	}
	
}
