/*
 * Static getters and setters for boolean flags kept in the `debug` node of the shared `Options`
 * JSON. Getters pass create as false, so reading never adds the node, and an absent flag yields
 * its default. Setters create the node when needed and invalidate the options so the change is
 * marked for writing.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class OptionsDebug {
	public static boolean isPanelVisible () {
		JSONObject json = getNode(false);
		boolean res = JsonUtil.getBoolean(json, "panel", false);
		return res;
	}

	public static void setPanelVisible (boolean value) {
		JsonUtil.setAttribute(getNode(true), "panel", value);

		Options.geti().invalidate();
	}

	public static boolean isFpsCounterVisible () {
		JSONObject json = getNode(false);
		boolean res = JsonUtil.getBoolean(json, "fpsCounter", false);
		return res;
	}
	
	public static void setFpsCounterVisible (boolean value) {
		JsonUtil.setAttribute(getNode(true), "fpsCounter", value);
		
		Options.geti().invalidate();
	}
	
	public static boolean isVirtualReality () {
		JSONObject json = getNode(false);
		boolean res = JsonUtil.getBoolean(json, "virtualReality", false);
		return res;
	}
	
	public static void setVirtualReality (boolean value) {
		JsonUtil.setAttribute(getNode(true), "virtualReality", value);
		
		Options.geti().invalidate();
	}
	
	public static boolean a () {
		JSONObject json = getNode(false);
		// Unlike most flags here, `a` defaults to true when unset, as does `b`.
		boolean res = JsonUtil.getBoolean(json, "a", true);
		return res;
	}
	
	public static void setA (boolean value) {
		JsonUtil.setAttribute(getNode(true), "a", value);
		
		Options.geti().invalidate();
	}
	
	public static boolean b () {
		JSONObject json = getNode(false);
		boolean res = JsonUtil.getBoolean(json, "b", true);
		return res;
	}
	
	public static void setB (boolean value) {
		JsonUtil.setAttribute(getNode(true), "b", value);
		
		Options.geti().invalidate();
	}
	
	public static boolean c () {
		JSONObject json = getNode(false);
		boolean res = JsonUtil.getBoolean(json, "c", false);
		return res;
	}
	
	public static void setC (boolean value) {
		JsonUtil.setAttribute(getNode(true), "c", value);
		
		Options.geti().invalidate();
	}
	
	public static boolean isDebugMode () {
		JSONObject json = getNode(false);
		// Debug mode is stored under the key `on`, default false.
		boolean res = JsonUtil.getBoolean(json, "on", false);
		return res;
	}
	
	public static void setDebugMode (boolean value) {
		JsonUtil.setAttribute(getNode(true), "on", value);
		
		Options.geti().invalidate();
	}
	
	
	private static JSONObject getNode (boolean create) {
		return JsonUtil.getJson(Options.geti().getJson(), "debug", create);
	}
}
