/*
 * Pairs a Date with a float time zone in final fields; the Date is stored by reference without
 * copying.
 */
package rs.lib.time;

import java.util.Date;

public class DateTimezone {

	private final Date date;
	private final float timezone;
	
	public DateTimezone(Date date, float timezone) {
		this.date = date;
		this.timezone = timezone;
	}

	public Date getDate() {
		return date;
	}

	public float getTimezone() {
		return timezone;
	}
	
	
}
