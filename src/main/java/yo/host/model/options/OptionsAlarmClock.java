/*
 * Static helpers that keep alarms and alarm instances as JSON objects inside the `alarmClock` node
 * of the shared `Options` document, keyed by the decimal form of their id. Each accessor fetches
 * that node with create set to true, so even a read adds an empty node if none exists. New ids
 * come from the `nextAlarmId` and `nextAlarmInstanceId` counters, which start at 1. Every add,
 * update and delete calls `Options.geti().invalidate()` so the change is marked for writing.
 */
package yo.host.model.options;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class OptionsAlarmClock {
    private static final String OPTIONS_NAME = "alarmClock";
    private static final String NEXT_ALARM_ID = "nextAlarmId";
    private static final String NEXT_ALARM_INSTANCE_ID = "nextAlarmInstanceId";


    // Sub-node of the alarm clock options holding the alarms, keyed by id.
    public static final String ALARMS = "alarms";

    // Sub-node of the alarm clock options holding the alarm instances, keyed by id.
    private static final String ALARM_INSTANCES = "alarm_instances";

    public static JSONArray getAlarmInstances() {
        JSONObject optionsRoot = getNode(true);
        // Returns the values kept under `alarm_instances`, creating that node if needed.
        JSONArray array = JsonUtil.getValues(optionsRoot, ALARM_INSTANCES, true);

        return array;
    }

    public static JSONArray getAlarms() {
        JSONObject optionsRoot = getNode(true);
        JSONArray array = JsonUtil.getValues(optionsRoot, ALARMS, true);

        return array;
    }

    private static JSONObject getNode(boolean create) {
        return JsonUtil.getJson(Options.geti().getJson(), OPTIONS_NAME, create);
    }

    public static JSONObject getAlarm(long id) {
        JSONObject node = getNode(true);

        // Builds a child path such as `alarms/7` for id 7.
        String path = ALARMS + "/" + Long.toString(id);
        return (JSONObject)JsonUtil.getChild(node, path);
    }

    public static JSONObject getAlarmInstance(long id) {
        JSONObject node = getNode(true);

        String path = ALARM_INSTANCES + "/" + Long.toString(id);
        return (JSONObject)JsonUtil.getChild(node, path);
    }

    public static long addAlarm(JSONObject alarm) {
        // The current counter value becomes the id, and the counter is then advanced. Starting
        // empty, the first alarm gets id 1 and `nextAlarmId` becomes 2. Deleting does not lower
        // the counter, so ids are not handed out twice by this method.
        long id = JsonUtil.getLong(getNode(true), NEXT_ALARM_ID, 1);

        JSONObject alarmsJson = JsonUtil.getJson(getNode(true), ALARMS, true);

        JsonUtil.setAttribute(alarmsJson, Long.toString(id), alarm);

        JsonUtil.setAttribute(getNode(true), NEXT_ALARM_ID, id + 1);

        Options.geti().invalidate();

        return id;
    }

    public static int updateAlarm(long id, JSONObject alarm) {
        JSONObject alarmsJson = JsonUtil.getJson(getNode(true), ALARMS, true);

        // Stores under the given id whether or not an entry exists there, without touching
        // `nextAlarmId`; the return value is always 1.
        JsonUtil.setAttribute(alarmsJson, Long.toString(id), alarm);

        Options.geti().invalidate();

        return 1;
    }

    public static long getNextAlarmId() {
        // Reads the id the next `addAlarm` would use, without reserving it.
        return JsonUtil.getLong(getNode(true), NEXT_ALARM_ID, 1);
    }

    public static long addAlarmInstance(JSONObject alarmInstance) {
        // Same scheme as `addAlarm`, using the separate `nextAlarmInstanceId` counter.
        long id = JsonUtil.getLong(getNode(true), NEXT_ALARM_INSTANCE_ID, 1);

        JSONObject instancesJson = JsonUtil.getJson(getNode(true), ALARM_INSTANCES, true);

        JsonUtil.setAttribute(instancesJson, Long.toString(id), alarmInstance);

        JsonUtil.setAttribute(getNode(true), NEXT_ALARM_INSTANCE_ID, id + 1);

        Options.geti().invalidate();

        return id;
    }

    public static int updateAlarmInstance(long id, JSONObject alarmInstance) {
        JSONObject instancesJson = JsonUtil.getJson(getNode(true), ALARM_INSTANCES, true);

        JsonUtil.setAttribute(instancesJson, Long.toString(id), alarmInstance);

        Options.geti().invalidate();

        return 1;
    }

    public static long getNextAlarmInstanceId() {
        return JsonUtil.getLong(getNode(true), NEXT_ALARM_INSTANCE_ID, 1);
    }

    public static int deleteAlarm(long id) {
        JSONObject alarmsJson = JsonUtil.getJson(getNode(true), ALARMS, true);

        // Removes only the alarm entry; instances stored under `alarm_instances` are left in
        // place.
        JsonUtil.deleteNode(alarmsJson, Long.toString(id));

        Options.geti().invalidate();

        return 1;
    }

    public static int deleteAlarmInstance(long id) {
        JSONObject instancesJson = JsonUtil.getJson(getNode(true), ALARM_INSTANCES, true);

        JsonUtil.deleteNode(instancesJson, Long.toString(id));

        Options.geti().invalidate();

        return 1;
    }
}
