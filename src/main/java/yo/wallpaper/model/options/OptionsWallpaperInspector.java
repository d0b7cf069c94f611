/*
 * Reads and writes the inspector's visibility flag under "wallpaper/inspector" in the shared
 * Options JSON. The flag defaults to hidden, and Options is invalidated after each write.
 */
package yo.wallpaper.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.host.model.options.Options;

public class OptionsWallpaperInspector {
	public static boolean isVisible() {
		JSONObject node = getNode(false);
		return JsonUtil.getBoolean(node, "visible", false);
	}
	
	public static void setVisible(boolean value) {
		JsonUtil.setAttribute(getNode(true), "visible", value);
		Options.geti().invalidate();
	}

	private static JSONObject getNode(boolean doCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "wallpaper/inspector", doCreate);
	}


}
