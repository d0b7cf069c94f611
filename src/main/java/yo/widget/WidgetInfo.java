/*
 * Holds one widget's persisted settings: its id, provider id, location id and background alpha. It
 * converts them to and from a JSON object.
 */
package yo.widget;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class WidgetInfo {
    public static final float DEFAULT_BACKGROUND_ALPHA = 0.4f;
    public static final int DEFAULT_WIDGET_COLOR = 137518;
    public static final float SELECTED_WIDGET_ALPHA = 0.8f;
    public static final int SELECTED_WIDGET_COLOR = 1146545;
    /**
     * The constructor leaves this at 0; only readFromJson and WidgetHost.onWidgetConfigFinish set
     * it.
     */
    public float backgroundAlpha;
    public int id = -1;
    public String locationId;
    public int providerId = -1;

    public WidgetInfo(int id, int providerId, String locationId) {
        this.id = id;
        this.providerId = providerId;
        this.locationId = locationId;
    }

    public static WidgetInfo readFromJson(JSONObject json) {
        int id = JsonUtil.getInt(json, "id");
        int providerId = JsonUtil.getInt(json, "providerId");
        WidgetInfo r = new WidgetInfo(id, providerId, JsonUtil.getAttribute(json, "locationId"));
        // With a null json the info keeps the constructor values, including alpha 0.
        if (json != null) {
            r.backgroundAlpha = 0.4f;
            // Without a backgroundAlpha key, a boolean showBackground key is mapped to an alpha:
            // true gives 0.4 and false gives 0.0. With neither key the alpha stays 0.4.
            if (json.has("backgroundAlpha")) {
                r.backgroundAlpha = JsonUtil.getFloat(json, "backgroundAlpha", 0.4f);
            } else if (json.has("showBackground")) {
                r.backgroundAlpha = JsonUtil.getBoolean(json, "showBackground", false) ? 0.4f : 0.0f;
            }
        }
        return r;
    }

    /**
     * backgroundAlpha is always written, so a later read takes the first branch of readFromJson.
     */
    public void writeJson(JSONObject json) {
        JsonUtil.setAttribute(json, "id", "" + this.id);
        JsonUtil.setAttribute(json, "providerId", this.providerId);
        JsonUtil.setAttribute(json, "locationId", this.locationId);
        JsonUtil.setAttribute(json, "backgroundAlpha", this.backgroundAlpha);
    }

    /**
     * backgroundAlpha is left out of this text.
     */
    public String toString() {
        return "id=" + this.id + ", providerId=" + this.providerId + ", locationId=" + this.locationId;
    }
}
