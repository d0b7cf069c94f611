/*
 * Stores every widget's WidgetInfo twice: in a list that fixes the JSON write order and in a
 * SparseArray for lookup by widget id. It also keeps a wasCreated flag and a shared background
 * alpha. readJson, add and remove update both stores together.
 */
package yo.widget;

import android.util.SparseArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class WidgetInfos {
    private float myBackgroundAlpha = 0.4f;
    /**
     * Must hold the same infos as myList; any new mutator has to update both.
     */
    private SparseArray myIdToInfo = new SparseArray();
    private ArrayList myList = new ArrayList();
    /**
     * Becomes true on the first add and is persisted, so once set it stays set across restarts.
     */
    private boolean myWasCreated = false;

    /**
     * Entries are appended to what is already held; nothing is cleared first. A repeated id adds
     * two list entries while the map keeps the later one.
     */
    public void readJson(JSONObject json) throws JSONException {
        if (json != null) {
            this.myWasCreated = JsonUtil.getBoolean(json, "wasCreated", false);
            this.myBackgroundAlpha = 0.4f;
            if (json.has("backgroundAlpha")) {
                this.myBackgroundAlpha = JsonUtil.getFloat(json, "backgroundAlpha", 0.4f);
            } else if (json.has("showBackground")) {
                this.myBackgroundAlpha = JsonUtil.getBoolean(json, "showBackground", false) ? 0.4f : 0.0f;
            }
            // The array key is "widget", matching writeJson.
            JSONArray list = JsonUtil.getArray(json, "widget");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonInfo = list.getJSONObject(i);
                    WidgetInfo info = WidgetInfo.readFromJson(jsonInfo);
                    this.myIdToInfo.put(info.id, info);
                    this.myList.add(info);
                }
            }
        }
    }

    public void writeJson(JSONObject json) throws JSONException {
        JsonUtil.setAttribute(json, "wasCreated", this.myWasCreated);
        JsonUtil.setAttribute(json, "backgroundAlpha", this.myBackgroundAlpha);
        JSONArray list = new JSONArray();
        // The array is attached before it is filled; org.json keeps the reference, so the later
        // puts end up in the output.
        json.put("widget", list);
        int n = this.myList.size();
        for (int i = 0; i < n; i++) {
            WidgetInfo info = (WidgetInfo) this.myList.get(i);
            JSONObject jsonInfo = new JSONObject();
            info.writeJson(jsonInfo);
            list.put(jsonInfo);
        }
    }

    public WidgetInfo get(int widgetId) {
        return (WidgetInfo) this.myIdToInfo.get(widgetId);
    }

    /**
     * No duplicate check is made: adding an existing id appends a second list entry and replaces
     * the map entry.
     */
    public void add(WidgetInfo info) {
        this.myList.add(info);
        this.myIdToInfo.put(info.id, info);
        this.myWasCreated = true;
    }

    /**
     * For an unknown id, the lookup yields null, the list removal finds nothing and the map
     * removal does nothing.
     */
    public void remove(int id) {
        WidgetInfo info = (WidgetInfo) this.myIdToInfo.get(id);
        this.myList.remove(info);
        this.myIdToInfo.remove(id);
    }

    /**
     * The live list is returned, so changes made by a caller bypass myIdToInfo.
     */
    public ArrayList getList() {
        return this.myList;
    }

    public boolean wasCreated() {
        return this.myWasCreated;
    }

    public void setBackgroundAlpha(float alpha) {
        if (this.myBackgroundAlpha != alpha) {
            this.myBackgroundAlpha = alpha;
        }
    }

    public float getBackgroundAlpha() {
        return this.myBackgroundAlpha;
    }
}
