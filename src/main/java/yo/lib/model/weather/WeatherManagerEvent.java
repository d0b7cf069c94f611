/*
 * Carries a weather-received or provider-change notification; location and request ids come from
 * the attached load task's request when there is one, otherwise from values set directly.
 */
package yo.lib.model.weather;

import rs.lib.event.Event;

public class WeatherManagerEvent extends Event {
	
	public static String WEATHER_RECEIVED = "weatherReceived";
	public static String PROVIDER_CHANGE = "providerChange";
	
	public WeatherLoadTask task;
	
	private String myLocationId;
	private String myRequestId;

	public WeatherManagerEvent(String type) {
		super(type);
	}

	public void setLocationId(String value) {
		myLocationId = value;
	}
	
	public String getLocationId() {
		return task != null ? task.getRequest().locationId : myLocationId;
	}

	public void setRequestId(String value) {
		myRequestId = value;
	}
	
	public String getRequestId() {
		return task != null ? task.getRequest().requestId : myRequestId;
	}
}
