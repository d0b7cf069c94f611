/*
 * UI visibility flags in the shared options JSON: the HUD flag at "ui/hud", per-component flags at
 * "ui/" + id, and a "b" flag on "ui" itself. Both getters return true when a flag is unset. Reads
 * do not create nodes; writes do.
 */
package yo.host.model.options;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

/**
 * Options for UI
 */
public class OptionsUi {

    public static boolean isFullHud() {
        JSONObject node = getHudNode(false);
        return JsonUtil.getBoolean(node, "visible", true);
    }

    public static void setFullHud(boolean value) {
        JSONObject node = getHudNode(true);
        JsonUtil.setAttribute(node, "visible", value);
        Options.geti().invalidate();
    }

    /**
     * The id is appended after "ui/", so isComponentVisible("inspector") reads the same key as
     * OptionsInspector, but it defaults to true rather than to the tablet flag.
     */
    public static boolean isComponentVisible(String id) {
        JSONObject componentNode = JsonUtil.getJson(Options.geti().getJson(), "ui/" + id, false);
        return JsonUtil.getBoolean(componentNode, "visible", true);
    }

    public static void setComponentVisible(String id, boolean value) {
        // Writes the flag without calling invalidate(), unlike setFullHud.
        JSONObject componentNode = JsonUtil.getJson(Options.geti().getJson(), "ui/" + id, true);
        JsonUtil.setAttribute(componentNode, "visible", value);
    }

    private static JSONObject getHudNode(boolean create) {
        return JsonUtil.getJson(Options.geti().getJson(), "ui/hud", create);
    }

    public static void setB(boolean value) {
        // Creates the "ui" node if needed and stores "b" directly on it.
        JSONObject node = getNode(true);
        JsonUtil.setAttribute(node, "b", value);
        Options.geti().invalidate();
    }

    private static JSONObject getNode(boolean create) {
        return JsonUtil.getJson(Options.geti().getJson(), "ui", create);
    }
}
