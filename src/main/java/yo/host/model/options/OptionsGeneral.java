/*
 * Static accessors for general app settings, each reading or writing one key on the shared root
 * JSON object from Options.geti().getJson(). Each getter passes the value to use when the key is
 * absent. Every setter except setLaunchCount calls Options.geti().invalidate() after writing.
 * Parallax and fun settings sit one level deeper, in "parallax" and "fun" child objects.
 */
package yo.host.model.options;

import java.util.Date;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

public class OptionsGeneral {
	
	/**
	 * Returns false when the key is missing, so a new options document reports the tutorial as not
	 * done.
	 */
	public static boolean isTutorialComplete() {
		return JsonUtil.getBoolean(getNode(), "tutorialComplete", false);
	}
	
	public static void setTutorialComplete (boolean value) {
		JsonUtil.setAttribute(getNode(), "tutorialComplete", value);
		Options.geti().invalidate();
	}
	
	public static boolean isTutorialInspectorComplete() {
		return JsonUtil.getBoolean(getNode(), "tutorialInspectorComplete", false);
	}
	
	public static void setTutorialInspectorComplete (boolean value) {
		JsonUtil.setAttribute(getNode(), "tutorialInspectorComplete", value);
		Options.geti().invalidate();
	}
	
	/**
	 * Defaults to true: the status bar counts as visible until a false value is stored.
	 */
	public static boolean isStatusBarVisible() {
		return JsonUtil.getBoolean(getNode(), "showStatusBar", true);
	}
	
	public static void setStatusBarVisible (boolean value) {
		JsonUtil.setAttribute(getNode(), "showStatusBar", value);
		Options.geti().invalidate();
	}
	
	public static boolean isRateOfferSeen() {
		return JsonUtil.getBoolean(getNode(), "rateOfferSeen", false);
	}
	
	public static void setRateOfferSeen (boolean value) {
		JsonUtil.setAttribute(getNode(), "rateOfferSeen", value);
		Options.geti().invalidate();
	}
	
	public static boolean isShowUnlimitedVsFreeAlert() {
		return JsonUtil.getBoolean(getNode(), "showUnlimitedVsFreeAlert", true);
	}
	
	public static void setShowUnlimitedVsFreeAlert (boolean value) {
		JsonUtil.setAttribute(getNode(), "showUnlimitedVsFreeAlert", value);
		Options.geti().invalidate();
	}
	
	public static boolean isShowExternalStorageAlert() {
		return JsonUtil.getBoolean(getNode(), "showExternalStorageAlert", true);
	}
	
	public static void setShowExternalStorageAlert (boolean value) {
		JsonUtil.setAttribute(getNode(), "showExternalStorageAlert", value);
		Options.geti().invalidate();
	}
	
	public static boolean isParallaxEnabled() {
		// Looks up the "parallax" child without the create flag, so reading does not add a node;
		// getBoolean supplies true when nothing is stored.
		JSONObject json = JsonUtil.getJson(getNode(), "parallax");
		return JsonUtil.getBoolean(json, "enabled", true);
	}
	
	public static void setParallaxEnabled (boolean value) {
		// Passes true so a missing "parallax" child is created before "enabled" is written into
		// it.
		JSONObject json = JsonUtil.getJson(getNode(), "parallax", true);
		JsonUtil.setAttribute(json, "enabled", value);
		Options.geti().invalidate();
	}
	
	public static int getLaunchCount() {
		return JsonUtil.getInt(getNode(), "launchCount", 0);
	}
	
	/**
	 * Unlike the other setters here, this writes the count without calling invalidate().
	 */
	public static void setLaunchCount (int value) {
		JsonUtil.setAttribute(getNode(), "launchCount", value);
	}
	
	public static int getGmtCorrectionMinutes() {
		return JsonUtil.getInt(getNode(), "gmtCorrectionMinutes", 0);
	}
	
	public static void setGmtCorrectionMinutes (int value) {
		JsonUtil.setAttribute(getNode(), "gmtCorrectionMinutes", value);
		Options.geti().invalidate();
	}
	
	public static Date getAppDestroyTimestamp() {
		// The timestamp is kept as an ISO date-time string; with the key absent, null is what gets
		// passed to the parser.
		String isoDateTime = JsonUtil.getAttribute(getNode(), "appDestroyTimestamp", (String)null);
		return TimeUtil.parseIsoDateAndTime(isoDateTime);
	}
	
	public static void setAppDestroyTimestamp (Date value) {
		// Formats with TimeUtil's ISO formatter, the counterpart of the parser used in
		// getAppDestroyTimestamp, so a stored value can be read back.
		String isoDateTime = TimeUtil.formatIsoDateAndTime(value);
		JsonUtil.setAttribute(getNode(), "appDestroyTimestamp", isoDateTime);
		Options.geti().invalidate();
	}
	
	public static boolean isImmersiveModeEnabled() {
		return JsonUtil.getBoolean(getNode(), "immersiveMode", false);
	}
	
	public static void setImmersiveModeEnabled (boolean value) {
		JsonUtil.setAttribute(getNode(), "immersiveMode", value);
		Options.geti().invalidate();
	}
	
	public static boolean isFunEnabled() {
		// Reads through getFunNode(false), so checking the flag does not create the "fun" child.
		return JsonUtil.getBoolean(getFunNode(false), "enabled", true);
	}
	
	public static void setFunEnabled (boolean value) {
		JsonUtil.setAttribute(getFunNode(true), "enabled", value);
		Options.geti().invalidate();
	}
	
	/**
	 * The create flag decides whether a missing "fun" child is added; setters pass true and the
	 * getter passes false.
	 */
	private static JSONObject getFunNode(boolean create) {
		return JsonUtil.getJson(getNode(), "fun", create);
	}
	
	/**
	 * Every accessor in this class starts from this shared root object.
	 */
	private static JSONObject getNode () {
		return Options.geti().getJson();
	}
}
