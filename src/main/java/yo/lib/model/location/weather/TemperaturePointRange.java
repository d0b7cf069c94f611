/*
 * Tracks the lowest and highest temperature samples together with their times.
 */
package yo.lib.model.location.weather;

import java.util.Date;

import rs.lib.time.TimeAndNumber;
import rs.lib.time.TimeUtil;

public class TemperaturePointRange {

	public TimeAndNumber min;
	public TimeAndNumber max;
	
	public TemperaturePointRange(TimeAndNumber min, TimeAndNumber max) {
		this.min = min;
		this.max = max;
	}
	
	
	
	/**
	 * NaN is ignored. The first sample sets both bounds, and later samples replace a bound only
	 * when strictly beyond it, so ties keep the earlier time; for example 5, 3, 8, 3 gives min 3
	 * at the second time and max 8.
	 */
	public void expand2(Date time, float value) { 
		if (Float.isNaN(value)) return;

			
		if (min == null)
			min = new TimeAndNumber(time, value);
		else if (value < min.number)
		{
			min.time = time;
			min.number = value;
		}
			
		if (max == null)
			max = new TimeAndNumber(time, value);
		else if (value > max.number)
		{
			max.time = time;
			max.number = value;
		}
			
		
		
	}
	
	/**
	 * Converts the stored Date objects in place, so both bounds must be set first.
	 */
	public void toLocalTime(float tz)
	{
		TimeUtil.toLocalTime(min.time, tz);
		// min and max may share one Date instance; convert it only once
		if (min.time != max.time)
			TimeUtil.toLocalTime(max.time, tz);
	}
	
	@Override
	public String toString() {
		return "min...\n" + min + "\nmax....\n" + max;
	}
}
