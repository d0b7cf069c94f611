/*
 * Stores whether the inspector is visible in the "ui/inspector" node of the shared options JSON,
 * creating that node only when writing.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.DeviceProfile;
import rs.lib.json.JsonUtil;

/**
 * Options for UI
 */
public class OptionsInspector {

	public static boolean isVisible () {
		JSONObject node = getNode(false);
		// With no stored value, the default is DeviceProfile.isTablet: shown on tablets, hidden
		// elsewhere.
		return JsonUtil.getBoolean(node, "visible", DeviceProfile.isTablet);
	}

	public static void setVisible (boolean value) {
		JsonUtil.setAttribute(getNode(true), "visible", value);
		Options.geti().invalidate();
	}

	private static JSONObject getNode (boolean create) {
		return JsonUtil.getJson(Options.geti().getJson(), "ui/inspector", create);
	}
}
