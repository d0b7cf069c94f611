/*
 * Keeps the sound volume as a float under the "sound" child of the options JSON and still reads an
 * older boolean-only layout.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class OptionsSound {
	/**
	 * Volume returned when neither the older nor the newer key is stored.
	 */
	public static float defaultVolume = 0.5f;

	public static float getVolume() {
		JSONObject json = getNode(false);
		float volume;
		// A node with "enabled" but no "volume" is in the older layout: enabled true reads as 0.1,
		// and false reads as 0. Once setVolume has written "volume", the else branch is used.
		if (json != null && json.has("enabled") && !json.has("volume")) {
			// old way
			boolean enabled = JsonUtil.getBoolean(json, "enabled", false);
			volume = enabled ? .1f : 0f;
		}
		else {
			volume = JsonUtil.getFloat(json, "volume", defaultVolume);
		}
		return volume;
	}
	
	public static void setVolume(float value) {
		JSONObject json = getNode(true);
		JsonUtil.setAttribute(json, "volume", value);
		Options.geti().invalidate();
	}
	
	private static JSONObject getNode(boolean create) {
		return JsonUtil.getJson(Options.geti().getJson(), "sound", create);
	}
}
