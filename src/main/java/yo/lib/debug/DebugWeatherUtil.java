/*
 * Rewrites the time attributes of weather JSON documents in place, so that recorded weather
 * appears to start at a chosen moment. Each method works out one millisecond offset from a
 * reference time in the document. It then parses each affected ISO time string with TimeUtil, adds
 * the offset, and writes the formatted string back. The current-weather method takes its offset
 * from the observation time and shifts only the download and update times. The forecast method
 * takes its offset from the first interval's start and shifts every interval as well as the
 * document-level times.
 */
package yo.lib.debug;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

public class DebugWeatherUtil {

	/**
	 * Shifts the times of the current weather dom so that its observation time becomes newStartTime
	 */
	public static void adjustCurrentDomStartTime(JSONObject domCurrentWeather, Date newStartTime) {
		Date observatonDate = TimeUtil.parseIsoDateAndTime(
			JsonUtil.getAttribute(JsonUtil.getJson(domCurrentWeather, "observationTime"), "value")
		);
		
		// The offset is positive when the new start is later. For example, observation 10:00 and
		// newStartTime 12:00 give 7,200,000 ms, so a downloadTime of 09:58 becomes 11:58.
		long delta = newStartTime.getTime() - observatonDate.getTime();
		
		Date downloadTime = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(domCurrentWeather, "downloadTime"));
		
		// Each Date is parsed fresh from its string, so changing it in place affects nothing until
		// the result is formatted and written back.
		downloadTime.setTime(downloadTime.getTime() + delta);
		JsonUtil.setAttribute(domCurrentWeather, "downloadTime", TimeUtil.formatIsoDateAndTime(downloadTime));

		Date updateDate = TimeUtil.parseIsoDateAndTime(
				JsonUtil.getAttribute(JsonUtil.getJson(domCurrentWeather, "updateTime"), "value")
		);
		updateDate.setTime(updateDate.getTime() + delta);
		JsonUtil.setAttribute(JsonUtil.getJson(domCurrentWeather, "updateTime"), "value", TimeUtil.formatIsoDateAndTime(updateDate));
	}

	/**
	 * Shifts the times of the forecast dom according to forecastStart, the hour when the forecast should begin
	 */
	public static void adjustForecastDomStartTime(JSONObject domForecastWeather, float forecastStart) {
		// A null forecast is left alone; any other part this method reads must be present.
		if(domForecastWeather == null) return;
		
		JSONObject jint = JsonUtil.getJson(domForecastWeather, "intervals", false);
		JSONArray jints = JsonUtil.getArray(jint, "interval", false);
		
		// The first interval is the anchor for the offset, so the forecast needs at least one
		// interval.
		JSONObject firstDomInterval = (JSONObject)JsonUtil.get(jints, 0);
		Date firstIntervalStart = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(firstDomInterval, "start"));
		/* shifted back by forecastStart hours */
		long delta = TimeUtil.getDateMs(TimeUtil.createLocalTime(forecastStart)) - TimeUtil.getDateMs(firstIntervalStart) - (long)(TimeUtil.MS_IN_HOUR * forecastStart);
		// The one delta is added to every interval, so the spacing and length of intervals stay
		// the same.
		for(int i = 0; i < jints.length(); ++i) {
			JSONObject jsonInt = (JSONObject)JsonUtil.get(jints, i);
			Date start = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(jsonInt, "start"));
			start.setTime(start.getTime() + delta);
			JsonUtil.setAttribute(jsonInt, "start", TimeUtil.formatIsoDateAndTime(start));
			
			String finishAttr = JsonUtil.getAttribute(jsonInt, "finish");
			// An interval without a finish attribute only has its start moved.
			if(finishAttr != null) {
				Date finish = TimeUtil.parseIsoDateAndTime(finishAttr);
				finish.setTime(finish.getTime() + delta);				
				JsonUtil.setAttribute(jsonInt, "finish", TimeUtil.formatIsoDateAndTime(finish));
			}
		}
		
		
		// download time
		Date downloadTime = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(domForecastWeather, "downloadTime"));
		downloadTime.setTime(downloadTime.getTime() + delta);
		JsonUtil.setAttribute(domForecastWeather, "downloadTime", TimeUtil.formatIsoDateAndTime(downloadTime));
		
		// The finish of the intervals container is moved by the same delta as the intervals inside
		// it.
		Date finish = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(jint, "finish"));
		finish.setTime(finish.getTime() + delta);
		JsonUtil.setAttribute(jint, "finish", TimeUtil.formatIsoDateAndTime(finish));
		
		// The update, last-update and next-update times are nested objects whose time sits in a
		// value attribute; each is read, shifted and written back in the same way.
		Date updateTime = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(JsonUtil.getJson(domForecastWeather, "updateTime"), "value"));
		updateTime.setTime(updateTime.getTime() + delta);
		JsonUtil.setAttribute(JsonUtil.getJson(domForecastWeather, "updateTime"), "value", TimeUtil.formatIsoDateAndTime(updateTime));
		
		Date lastUpdateTime = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(JsonUtil.getJson(domForecastWeather, "lastUpdateTime"), "value"));
		lastUpdateTime.setTime(lastUpdateTime.getTime() + delta);
		JsonUtil.setAttribute(JsonUtil.getJson(domForecastWeather, "lastUpdateTime"), "value", TimeUtil.formatIsoDateAndTime(lastUpdateTime));		

		Date nextUpdateTime = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(JsonUtil.getJson(domForecastWeather, "nextUpdateTime"), "value"));
		nextUpdateTime.setTime(nextUpdateTime.getTime() + delta);
		JsonUtil.setAttribute(JsonUtil.getJson(domForecastWeather, "nextUpdateTime"), "value", TimeUtil.formatIsoDateAndTime(nextUpdateTime));		
	}
	
}
