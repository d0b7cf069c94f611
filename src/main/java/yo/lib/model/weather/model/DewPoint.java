package yo.lib.model.weather.model;

import yo.lib.model.yodata.YoNumber;

/**
 * Dew point in degrees Celsius, computed by validate() from the air temperature (C) and the
 * relative humidity (a fraction 0..1) with the Magnus formula. Not provided when either is missing.
 */
public class DewPoint extends YoNumber {
	private static final float A = 17.62f;
	private static final float B = 243.12f;

	private YoNumber myTemperature;
	private YoNumber myHumidity;

	public DewPoint(YoNumber temperature, YoNumber humidity)
	{
		myTemperature = temperature;
		myHumidity = humidity;
	}

	public void validate()
	{
		// Cleared first, so every early return leaves no value.
		clear();
		float t = myTemperature.getValue();
		float rh = myHumidity.getValue();
		if (myTemperature.error != null || myHumidity.error != null) return;
		// rh at or below 0 is excluded, because the log of 0 is minus infinity.
		if (Float.isNaN(t) || Float.isNaN(rh) || rh <= 0) return;
		// Humidity above 1 is capped at 1. For t=20 and rh=0.5: gamma = -0.693 + 1.339 = 0.646,
		// giving about 9.3 C.
		double gamma = Math.log(Math.min(rh, 1)) + A * t / (B + t);
		setValue((float) (B * gamma / (A - gamma)));
	}
}
