/*
 * Reads and writes daydream settings in the shared options JSON, under a "dream" object that holds
 * "fullscreen", "nightMode" and a nested "sound" object with "volume". Getters look nodes up with
 * canCreate false and pass defaults of 0 or false. Setters look nodes up with canCreate true,
 * write the attribute and then invalidate the shared options.
 */
package yo.daydream;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.host.model.options.Options;

public class OptionsDream {
	public static float getSoundVolume() {
		JSONObject sound = getSoundNode(false);
		return JsonUtil.getFloat(sound, "volume", 0);
	}

	public static void setSoundVolume(float volume) {
		JSONObject sound = OptionsDream.getSoundNode(true);
		JsonUtil.setAttribute(sound, "volume", volume);
		Options.geti().invalidate();
	}

	public static void setFullscreen(boolean value) {
		JSONObject node = OptionsDream.getNode(true);
		JsonUtil.setAttribute(node, "fullscreen", value);
		Options.geti().invalidate();
	}

	public static boolean isFullscreen() {
		JSONObject node = OptionsDream.getNode(false);
		return JsonUtil.getBoolean(node, "fullscreen", false);
	}

	public static void setNightMode(boolean value) {
		JSONObject node = OptionsDream.getNode(true);
		JsonUtil.setAttribute(node, "nightMode", value);
		Options.geti().invalidate();
	}

	public static boolean isNightMode() {
		JSONObject node = OptionsDream.getNode(false);
		return JsonUtil.getBoolean(node, "nightMode", false);
	}

	/**
	 * The path is dream then sound, and canCreate is passed to both lookups, so a setter can
	 * create both levels in one call.
	 */
	private static JSONObject getSoundNode(boolean canCreate) {
		return JsonUtil.getJson(getNode(canCreate), "sound", canCreate);
	}

	private static JSONObject getNode(boolean canCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "dream", canCreate);
	}
}
