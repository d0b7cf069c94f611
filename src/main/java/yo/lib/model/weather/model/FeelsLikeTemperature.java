package yo.lib.model.weather.model;

import yo.lib.model.yodata.YoNumber;

/**
 * Feels-like temperature in degrees Celsius. The server's value (getCustomValue()) wins; otherwise
 * validate() computes wind chill for cold windy air, the heat index for hot humid air, and the air
 * temperature else. safeValue is the feels-like value, or the air temperature when there is none.
 */
public class FeelsLikeTemperature extends YoNumber {
	/**
	 * Wind chill applies at or below 10 C with wind above 4.8 km/h.
	 */
	private static final float WIND_CHILL_MAX_C = 10;
	private static final float WIND_CHILL_MIN_KMH = 4.8f;
	/**
	 * The heat index applies at or above 27 C with relative humidity of 40% or more.
	 */
	private static final float HEAT_INDEX_MIN_C = 27;
	private static final float HEAT_INDEX_MIN_HUMIDITY = 0.4f;

	/**
	 * NaN only when both the feels-like value and the air temperature are missing.
	 */
	public float safeValue = Float.NaN;

	private YoNumber myTemperature;
	private YoNumber myHumidity;
	private Wind myWind;
	private YoNumber myCustomValue = new YoNumber();

	public FeelsLikeTemperature(YoNumber temperature, YoNumber humidity, Wind wind)
	{
		myTemperature = temperature;
		myHumidity = humidity;
		myWind = wind;
	}

	@Override
	public void clear()
	{
		super.clear();
		myCustomValue.clear();
		safeValue = Float.NaN;
	}

	public void setContent(FeelsLikeTemperature source)
	{
		super.setNumber(source);
		myCustomValue.setNumber(source.myCustomValue);
		safeValue = source.safeValue;
	}

	/**
	 * The value the server sent, read by Weather.reflectJson.
	 */
	public YoNumber getCustomValue()
	{
		return myCustomValue;
	}

	public void validate()
	{
		// A temperature with an error counts as missing.
		float t = myTemperature.error == null ? myTemperature.getValue() : Float.NaN;
		if (myCustomValue.error == null && !Float.isNaN(myCustomValue.getValue())) {
			setNumber(myCustomValue);
		}
		else if (Float.isNaN(t)) {
			// super.clear keeps the server value; this class's clear would wipe it.
			super.clear();
		}
		else {
			setValue(compute(t));
		}
		float v = getValue();
		// With no feels-like value and t=5, safeValue is 5.
		safeValue = !Float.isNaN(v) ? v : t;
	}

	private float compute(float t)
	{
		float windMps = myWind.speed.error == null ? myWind.speed.getValue() : Float.NaN;
		float rh = myHumidity.error == null ? myHumidity.getValue() : Float.NaN;
		// With wind missing or too weak, the code falls through; the heat index cannot apply at 10
		// C or below, so t comes back.
		if (t <= WIND_CHILL_MAX_C && !Float.isNaN(windMps)) {
			// The wind arrives in m/s: 5 m/s is 18 km/h.
			float kmh = windMps * 3.6f;
			if (kmh > WIND_CHILL_MIN_KMH) {
				double v = Math.pow(kmh, 0.16);
				// For t=0 at 18 km/h, v is about 1.588 and the result about -4.9 C.
				return (float) (13.12 + 0.6215 * t - 11.37 * v + 0.3965 * t * v);
			}
		}
		if (t >= HEAT_INDEX_MIN_C && !Float.isNaN(rh) && rh >= HEAT_INDEX_MIN_HUMIDITY) {
			// Rothfusz regression, in Fahrenheit and percent.
			double f = t * 9 / 5.0 + 32;
			double r = rh * 100;
			double hi = -42.379 + 2.04901523 * f + 10.14333127 * r - 0.22475541 * f * r
				- 0.00683783 * f * f - 0.05481717 * r * r + 0.00122874 * f * f * r
				+ 0.00085282 * f * r * r - 0.00000199 * f * f * r * r;
			// Converted back to Celsius.
			return (float) ((hi - 32) * 5 / 9.0);
		}
		return t;
	}
}
