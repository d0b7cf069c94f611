/*
 * Weather provider ids stored under "weather" in the options JSON. Stored ids are returned only
 * while D.debug is true; otherwise the getters return fixed values: null for current and forecast,
 * and "nws" for the USA forecast. The setters store ids whether or not D.debug is set.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonUtil;

public class OptionsWeather {

	public static String getCurrentProviderId() {
		String result = null;
		// When D.debug is false, a stored id is ignored and null is returned.
		if (D.debug) result = JsonUtil.getAttribute(getNode(false), "currentProviderId", null);
		return result;
	}
	
	public static void setCurrentProviderId(String providerId) {
		JsonUtil.setAttribute(getNode(true), "currentProviderId", providerId);
		Options.geti().invalidate();
	}
	
	public static String getForecastProviderId() {
		String result = null;
		if (D.debug) result = JsonUtil.getAttribute(getNode(false), "forecastProviderId", null);
		return result;
	}
	
	public static void setForecastProviderId(String providerId) {
		JsonUtil.setAttribute(getNode(true), "forecastProviderId", providerId);
		Options.geti().invalidate();
	}
	
	public static String getUsaForecastProviderId() {
		// "nws" is both the result when D.debug is false and the fallback when D.debug is true but
		// nothing is stored.
		String result = "nws";
		if (D.debug) result = JsonUtil.getAttribute(getNode(false), "usaForecastProviderId", result);
		return result;
	}
	
	public static void setUsaForecastProviderId(String providerId) {
		JsonUtil.setAttribute(getNode(true), "usaForecastProviderId", providerId);
		Options.geti().invalidate();
	}
	
	private static JSONObject getNode(boolean create) {
		return JsonUtil.getJson(Options.geti().getJson(), "weather", create);
	}
}
