/*
 * Holds one location's weather as a set of data entities (temperature, sky, wind, humidity,
 * pressure, visibility, UV, update time) plus error, source, expired and limited state. Every
 * mutator (clear, setContent, reflectJson and the setters) only marks the object invalid. A later
 * call to apply recomputes the derived dew point, feels-like and visibility values and dispatches
 * onChange once. The derived entities are built from the temperature, humidity, wind and sky
 * instances declared here, so updates are made in place on those instances.
 */
package yo.lib.model.weather.model;

import java.util.Iterator;

import org.json.JSONObject;

import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.util.StringUtil;

import yo.lib.model.yodata.YoDataEntity;
import yo.lib.model.yodata.YoDate;
import yo.lib.model.yodata.YoNumber;

/**
 * Data entity representing weather for a location
 * */
public final class Weather {

	public static float CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS = 2;
	public static float DEFAULT_CLOUD_TRANSITION_TIME_HOURS = 0.5f;

	public WeatherLink link;

	/**
	 * True when the weather carries content; reflectJson derives it from the JSON and clear resets
	 * it.
	 */
	public boolean have = false;
	private String myError;
	private boolean myExpired = false;
	private boolean myLimited = false;
	/**
	 * Starts true; each mutator sets it false, and apply acts only while it is false.
	 */
	private boolean myIsValid = true;
	public YoNumber temperature = new YoNumber();
	public WeatherSky sky = new WeatherSky();
	public Wind wind = new Wind();
	public YoNumber humidity = new YoNumber();
	public Pressure pressure = new Pressure();
	/**
	 * Java initializes fields in declaration order, so temperature, humidity, wind and sky must
	 * stay declared above the derived entities that receive them, or those entities would get
	 * null.
	 */
	public DewPoint dewPoint = new DewPoint(temperature, humidity);
	public FeelsLikeTemperature feelsLikeTemperature = new FeelsLikeTemperature(temperature, humidity, wind);
	public SmartVisibility visibility = new SmartVisibility(sky);
	public YoNumber ultraVioletIndex = new YoNumber();
	public YoDate updateTime = new YoDate();
	public String providerId = null;
	public Signal onChange = new Signal();

	
	private String mySource;

	
	public void dispose() {
		// empty;
	}

	/**
	 * Invalidates first so the next apply recomputes derived values and fires onChange.
	 */
	public void clear() {
		invalidate();
		temperature.clear();
		feelsLikeTemperature.clear();
		sky.clear();
		wind.clear();
		humidity.clear();
		pressure.clear();
		// Only the raw visibility reading is cleared; the derived part is refreshed by validate on
		// the next apply.
		visibility.raw.clear();
		ultraVioletIndex.clear();
		mySource = null;
		myError = null;
		updateTime.clear();
		have = false;

	}
	/**
	 * Copies weatherSource to this weather object
	 */
	public void setContent(Weather weatherSource) {
		invalidate();

		this.temperature.setNumber(weatherSource.temperature);
		this.feelsLikeTemperature.setContent(weatherSource.feelsLikeTemperature);
		this.sky.setContent(weatherSource.sky);
		this.wind.setContent(weatherSource.wind);
		this.humidity.setNumber(weatherSource.humidity);
		this.pressure.setContent(weatherSource.pressure);
		// Visibility is cleared and only its raw reading copied; validate rebuilds the rest when
		// apply runs.
		this.visibility.clear();
		this.visibility.raw.set(weatherSource.visibility.raw);
		this.ultraVioletIndex.setNumber(weatherSource.ultraVioletIndex);
		mySource = weatherSource.getSource();

		this.updateTime.setDate(weatherSource.updateTime);
		this.have = weatherSource.have;
		myError = weatherSource.myError;
	}

	public void reflectJson(JSONObject o){
		invalidate();
		
		// A null JSON object means no weather, so all content is cleared.
		if (o == null){
			clear();
			return;
		}
		this.temperature.reflectJson(JsonUtil.getJson(o, "temperature"));
		
		JSONObject feelsLikeJson = JsonUtil.getJson(o, "feelsLike");
		// The JSON feels-like value goes into the custom value, not the computed one.
		this.feelsLikeTemperature.getCustomValue().reflectJson(feelsLikeJson);
		
		this.sky.reflectJson(JsonUtil.getJson(o, "sky"));
		this.wind.reflectJson(JsonUtil.getJson(o, "wind"));
		this.humidity.reflectJson(JsonUtil.getJson(o, "humidity"));
		this.pressure.reflectJson(JsonUtil.getJson(o, "pressure"));
		this.visibility.raw.reflectJson(JsonUtil.getJson(o, "visibility"));
		this.ultraVioletIndex.reflectJson(JsonUtil.getJson(o, "uv"));

		this.updateTime.reflectJson(JsonUtil.getJson(o, "updateTime"));
		
		this.have = JsonUtil.haveContent(o);
		
		// Resets the error so an earlier error does not survive a reload without one.
		setError(null);
		if (o.has("error")){
			// weather is still present when the json has other keys besides "error"
			have = false;
			// Counts keys and stops at the second one. {"error":{...}} alone reaches n=1, so have
			// stays false. {"error":..., "temperature":...} reaches n=2, so have becomes true.
			int n = 0;
			Iterator<String> it = o.keys();
			while(it.hasNext()){
				n++;
				if (n > 1){
					have = true;
					break;
				}
				it.next();
			}
			
			JSONObject e = JsonUtil.getJson(o, "error");
			setError(JsonUtil.getAttribute(e, "id"));
			
		
		}
	}
	public void setLimited(boolean value) {
		myLimited = value;
		invalidate();
	}
	
	public boolean getLimited() {
		return myLimited;
	}
	public YoNumber getTemperature1() {
		return this.temperature;
	}
	
	/**
	 * Returns the same instance as getTemperature1.
	 */
	public final YoNumber getTemperature2() {
		return this.temperature;
	}
	
	/**
	 * Repeated calls with no mutation in between do nothing. After a change, one call validates
	 * and dispatches onChange with a null argument.
	 */
	public void apply() {
		if (!myIsValid) {
			this.validate();
			onChange.dispatch(null);
		}
	}
	
	/**
	 * Marks the object valid, then refreshes each derived entity from the current inputs.
	 */
	private void validate() {
		myIsValid = true;
		this.feelsLikeTemperature.validate();
		this.visibility.validate();		
		this.dewPoint.validate();
	}
	
	public void invalidate() {
		myIsValid = false;
	}

	public void setSource(String value) {
		mySource = value;
		invalidate();
	}
	
	public String getSource() {
		return mySource;
	}

	public void setError(String error) {
		myError = error;
		invalidate();
	}
	
	public String getError() {
		return myError;
	}

	public void setExpired(boolean value) {
		myExpired = value;
		invalidate();
	}
	
	public boolean isExpired() {
		return myExpired;
	}
	
	/**
	 * Only provided parts are printed, and temperatures are rounded, for example 21.6 becomes 22.
	 * When have is false, "no weather" heads the text, but any provided parts still follow it.
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();
		if (!have) {
			s.append("no weather").append("\n");
		}
		if (this.temperature.isProvided()) {
			s.append("temperature: " + Math.round(this.temperature.getValue())).append("\n");
		}
		if (this.feelsLikeTemperature.isProvided()) {
			s.append("feels like: " + Math.round(this.feelsLikeTemperature.getValue())).append("\n");
		}
		if (this.sky.isProvided()) {
			s.append("sky:" + "\n" + StringUtil.shift("" + this.sky)).append("\n");
		}
		if (this.wind.isProvided()) {
			s.append("wind:" + "\n" + StringUtil.shift("" + this.wind)).append("\n");
		}
		if (this.humidity.isProvided()) {
			s.append("humidity: " + humidity).append("\n");
		}
		if (this.pressure.isProvided()) {
			s.append("pressure: " + pressure).append("\n");
		}
		if (this.dewPoint.isProvided()) {
			s.append("dew point: " + dewPoint).append("\n");
		}
		if (this.visibility.raw.isProvided()) {
			s.append("visibility: " + this.visibility.raw).append("\n");
		}
		if (this.ultraVioletIndex.isProvided()) {
			s.append("uv:" + this.ultraVioletIndex).append("\n");
		}
		if (myError != null) {
			s.append("error: " + myError).append("\n");
		}
		if (mySource != null) {
			s.append("source: " + mySource).append("\n");
		}
		if (this.updateTime.isProvided()) {
			s.append("update time:" + this.updateTime).append("\n");
		}
		s.append("\n");
		
		return s.toString();
	}
	
	
}
