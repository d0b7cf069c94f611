/*
 * A weather id at an hour of day, later given a cell.
 */
package yo.widget.forecast;

public class WeatherItem {
	
	public float realHour = Float.NaN;
	public String weatherId = null;
	public int cellIndex = -1;

	public WeatherItem(float realHour) {
		this.realHour = realHour;
	}

}
