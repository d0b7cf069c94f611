/*
 * Notification settings kept in the "notification" child of the shared options JSON. Getters look
 * the child up without creating it, while setters create it on demand and then call
 * Options.geti().invalidate(). All three flags default to true when unset. "temperature" is a
 * further nested object holding its own "enabled" key.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class OptionsNotification {

	public static boolean isNotificationsEnabled() {
		return JsonUtil.getBoolean(getNode(false), "enable", true);
	}
	
	public static void setNotificationsEnabled (boolean value) {
		JsonUtil.setAttribute(getNode(true), "enable", value);
		Options.geti().invalidate();
	}

	public static boolean isTemperatureEnabled() {
		// The nested "temperature" object is looked up without being created; its "enabled" flag
		// defaults to true.
		JSONObject json = JsonUtil.getJson(getNode(false), "temperature");
		return JsonUtil.getBoolean(json, "enabled", true);
	}
	
	public static void setTemperatureEnabled (boolean newValue) {
		JSONObject json = JsonUtil.getJson(getNode(true), "temperature", true);
		JsonUtil.setAttribute(json, "enabled", newValue);
		Options.geti().invalidate();
	}
	
	public static boolean showOnLockScreen() {

		return JsonUtil.getBoolean(getNode(false), "enableOnLockScreen", true);
	}
	
	public static void setShowOnLockScreen(boolean b) {
		// Creates the "notification" node if needed, so this flag can be stored before any other
		// notification setting.
		JSONObject json = getNode(true);
		JsonUtil.setAttribute(json, "enableOnLockScreen", b);
		Options.geti().invalidate();
	}
	
	private static JSONObject getNode(boolean create) {
		return JsonUtil.getJson(Options.geti().getJson(), "notification", create);
	}
}
