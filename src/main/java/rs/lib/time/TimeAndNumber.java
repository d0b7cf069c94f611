/*
 * Public pair of a Date and a float value, with toString printing both; the Date is kept by
 * reference.
 */
package rs.lib.time;

import java.util.Date;

public class TimeAndNumber {
	
	public Date time;
	public float number;
	
	public TimeAndNumber(Date time, float number) {
		this.time = null;
		this.time = time;
		this.number = number;
	}
	
	public String toString() {
		return "time: " + time + ", number=" + number;
	}
	
	

}
