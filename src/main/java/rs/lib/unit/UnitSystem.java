/*
 * Holds a named mapping from aspect id to unit id plus a pressure level, and announces edits
 * through onChange. Mutators call invalidate on a DeferredAction built around the validate
 * runnable, whose run dispatches onChange; apply() calls that action's apply. read and write move
 * the map and pressure level to and from JSON in the same shape.
 */
package rs.lib.unit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.thread.DeferredAction;
import rs.lib.util.RsUtil;

public class UnitSystem {

    public static final String PRESSURE_LEVEL_SEA = "sea";
    public static final String PRESSURE_LEVEL_LOCATION = "location";

    public Signal onChange;

    private String myId;

    private HashMap myMap;

    private String myName;

    private String myPressureLevel = PRESSURE_LEVEL_SEA;

    /**
     * Runs only through myValidateAction, so change events come from the deferred action rather
     * than straight from the mutators.
     */
    private Runnable validate = new Runnable() {
        @Override
        public void run() {
            onChange.dispatch(null);
        }
    };

    private DeferredAction myValidateAction;

    public UnitSystem(String id, String name, HashMap map) {
        myId = id;
        myName = name;
        myMap = map;
        myValidateAction = new DeferredAction(validate, "UnitSystem.validate()");
        onChange = new Signal();
    }

    /**
     * After this, setUnit, setMap, setPressureLevel, read and apply dereference a null action.
     */
    public void dispose() {
        myValidateAction.dispose();
        myValidateAction = null;
    }

    public void setUnit(String aspectId, String unitId) {
        myMap.put(aspectId, unitId);
        myValidateAction.invalidate();
    }

    /**
     * Logs and returns null when the aspect has no unit.
     */
    public String getUnit(String aspectId) {

        String result = (String)myMap.get(aspectId);

        if (result == null) {
            D.severe("UnitSystem.getUnit(), aspect not found, id=" + aspectId);
        }

        return result;
    }


    /**
     * Returns false and changes nothing for null json. Otherwise replaces the whole map with the
     * id/unit pairs of the "aspect" array and reads the "value" of "pressureLevel"; a missing
     * value defaults to sea, or to location for the Russia id.
     */
    public boolean read(JSONObject json) throws JSONException {

        boolean r = false;

        if (json != null) {
            r = true;
            myMap = new HashMap();

            JSONArray a = JsonUtil.toArray(json.get("aspect"));
            int n = a.length();
            for (int i = 0; i < n; i++) {
                JSONObject json2 = a.getJSONObject(i);
                String id = JsonUtil.getAttribute(json2, "id");
                String unit = JsonUtil.getAttribute(json2, "unit");
                myMap.put(id, unit);
                myValidateAction.invalidate();
            }

            JSONObject json3 = JsonUtil.getJson(json, "pressureLevel");
            myPressureLevel = JsonUtil.getAttribute(json3, "value");
            if (myPressureLevel == null) {
                myPressureLevel = PRESSURE_LEVEL_SEA;
                if (UnitManager.SYSTEM_RUSSIA.equals(myId)) {
                    myPressureLevel = PRESSURE_LEVEL_LOCATION;
                }
            }
        }

        return r;
    }

    /**
     * Writes the shape read() accepts: an "aspect" array of id/unit objects and a "pressureLevel"
     * object with a "value" attribute; null json is ignored.
     */
    public void write(JSONObject json) throws JSONException {
        if (json != null) {
            JSONArray a = new JSONArray();
            json.put("aspect", a);
            Set ks = myMap.keySet();

            for (Iterator it = ks.iterator(); it.hasNext();) {

                String id = (String)it.next();
                String unitId = (String)myMap.get(id);
                JSONObject json2 = new JSONObject();
                JsonUtil.setAttribute(json2, "id", id);
                JsonUtil.setAttribute(json2, "unit", unitId);
                a.put(json2);

            }

            JSONObject json3 = new JSONObject();
            JsonUtil.setAttribute(json3, "value", myPressureLevel);
            json.put("pressureLevel", json3);
        }
    }

    public void apply() {
        myValidateAction.apply();
    }

    public String getId() {
        return myId;
    }

    public String getName() {
        // The USA preset shows as "Imperial (USA)" when the system locale language is "en"; other
        // names return as stored.
        String name = "USA".equals(myName) && "en".equals(RsLocale.getLocaleLang(RsLocale.getSystemLocale())) ? "Imperial (USA)" : myName;
        return name;
    }

    /**
     * Keeps the given map itself rather than a copy, so the caller's later edits show here without
     * an event.
     */
    public void setMap(HashMap map) {
        myMap = map;
        myValidateAction.invalidate();
    }

    /**
     * Shallow copy; editing it leaves this system untouched until it is passed to setMap.
     */
    public HashMap cloneMap() {
        HashMap m = new HashMap();
        Set ks = myMap.keySet();

        for (Iterator it = ks.iterator(); it.hasNext();) {
            String id = (String)it.next();
            m.put(id, myMap.get(id));
        }

        return m;
    }

    /**
     * True only for a CIS-language locale with Celsius temperature; UnitManager then prefixes
     * positive temperatures with "+".
     */
    public boolean showPlusSign() {

        boolean r = RsLocale.isCisLanguage() && ("c".equals(getUnit(Aspects.TEMPERATURE)));

        return r;

    }

    /**
     * Invalidates only when the level actually changes, so repeating the current value fires no
     * event.
     */
    public void setPressureLevel(String value) {
        if (!RsUtil.equal(myPressureLevel, value)) {
            myValidateAction.invalidate();
            myPressureLevel = value;
        }
    }

    public String getPressureLevel() {
        return myPressureLevel;
    }

    @Override
    public String toString() {
        String r = "";

        Set ks = myMap.keySet();

        for (Iterator it = ks.iterator(); it.hasNext();) {

            String id = (String)it.next();
            String unitId = (String)myMap.get(id);
            r += id + "=" + unitId + "\n";
        }

        r+= "pressureLevel=" + myPressureLevel + "\n";
        r+= "showPlusSign=" + showPlusSign();

        return r;
    }
}
