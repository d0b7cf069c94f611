/*
 * Static accessors for the wallpaper settings kept in the "wallpaper" object of the shared Options
 * JSON, which has "shift" and "sound" sub-objects. Getters call getNode(false), so reading never
 * adds missing nodes, and each getter has its own default. Setters create the nodes on demand,
 * write the value, then call Options.geti().invalidate(). Changing the selected landscape can also
 * delete the previous picture landscape.
 */
package yo.wallpaper.model.options;

import org.json.JSONObject;

import rs.lib.android.LaunchBarSizeDetector;
import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;

import yo.host.model.HostModel;
import yo.host.model.options.Options;

public class OptionsWallpaper {

	/**
	 * If the stored id is not null, differs from the new one and starts with "picture.", HostModel
	 * deletes that picture landscape before the new id is written. Selecting the same id again
	 * deletes nothing.
	 */
	public static void setSelectedLandscape (String id){
		JSONObject node = getNode(true);
		String oldId = JsonUtil.getAttribute(node, "selectedLandscapeId");
		if (!RsUtil.equal(oldId, id) && oldId != null) {
			if (oldId.startsWith("picture.")) HostModel.deletePictureLandscape(oldId);
		}
		
		JsonUtil.setAttribute(node, "selectedLandscapeId", id);
		Options.geti().invalidate();
	}
	
	public static String getSelectedLandscape(){
		JSONObject node = getNode(false);
		return JsonUtil.getAttribute(node, "selectedLandscapeId", null);
	}
	
	public static void setDynamicMode(boolean value) {
		JsonUtil.setAttribute(getNode(true), "dynamic", value);
		Options.geti().invalidate();
	}
	
	public static boolean isDynamicMode() {
		// Dynamic mode counts as on when it was never set.
		return JsonUtil.getBoolean(getNode(false), "dynamic", true);
	}
	
	public static boolean isParallaxEnabled() {
		// A missing "parallax" node reads as disabled.
		return JsonUtil.getBoolean(JsonUtil.getJson(getNode(false), "parallax"), "enabled", false);
	}
	
	public static void setParallaxEnabled(boolean value) {
		JsonUtil.setAttribute(JsonUtil.getJson(getNode(true), "parallax", true), "enabled", value);
		Options.geti().invalidate();
	}
	
	public static float getSoundVolume() {
		JSONObject node = getSoundNode(false);
		// Settings that have "enabled" but no "volume" are turned into a volume: true gives 0.1
		// and false gives 0. Otherwise the stored "volume" is returned, or 0 if there is none.
		if (node != null && node.has("enabled") && !node.has("volume")) return JsonUtil.getBoolean(node, "enabled", false) ? 0.1f : 0;
		return JsonUtil.getFloat(node, "volume", 0);
	}
	
	public static void setShiftEnabled(boolean value) {
		JsonUtil.setAttribute(getShiftNode(true), "enabled", value);
		Options.geti().invalidate();
	}
	
	public static boolean isShiftEnabled() {
		// If nothing is stored, the default comes from the launch bar detector's isHardCover.
		boolean defaultValue = LaunchBarSizeDetector.geti().isHardCover();
		return JsonUtil.getBoolean(getShiftNode(false), "enabled", defaultValue);
	}
	
	public static void setShiftPixels(int value) {
		JsonUtil.setAttribute(getShiftNode(true), "px", value);
		Options.geti().invalidate();
	}
	
	public static int getShiftPixels() {
		// -1 means no pixel count is stored. WallpaperPhoneScreen then works out the shift from
		// the launch bar height.
		return JsonUtil.getInt(getShiftNode(false), "px", -1);
	}
	
	public static void setSoundVolume(float value) {
		JsonUtil.setAttribute(getSoundNode(true), "volume", value);
		Options.geti().invalidate();
	}
	
	public static boolean isShowWidgetsBox() {
		return JsonUtil.getBoolean(getNode(false), "showWidgetsBox", true);
	}
	
	public static void setShowWidgetsBox(boolean value) {
		JsonUtil.setAttribute(getNode(true), "showWidgetsBox", value);
		Options.geti().invalidate();
	}
	
	public static boolean wereWidgetsOffered() {
		return JsonUtil.getBoolean(getNode(false), "wereWidgetsOffered", false);
	}
	
	public static void setWereWidgetsOffered(boolean value) {
		JsonUtil.setAttribute(getNode(true), "wereWidgetsOffered", value);
		Options.geti().invalidate();
	}

	public static boolean isCentered() {
		return JsonUtil.getBoolean(getNode(false), "centered", false);
	}

	public static void setCentered(boolean value) {
		JsonUtil.setAttribute(getNode(true), "centered", value);
		Options.geti().invalidate();
	}

	
	private static JSONObject getShiftNode(boolean doCreate) {
		return JsonUtil.getJson(getNode(doCreate), "shift", doCreate);
	}
	
	private static JSONObject getSoundNode(boolean doCreate) {
		return JsonUtil.getJson(getNode(doCreate), "sound", doCreate);
	}
	
	/**
	 * doCreate decides whether a missing "wallpaper" object is added to the options JSON. Readers
	 * pass false.
	 */
	private static JSONObject getNode(boolean doCreate) {
		return JsonUtil.getJson(Options.geti().getJson(), "wallpaper", doCreate);
	}
}
