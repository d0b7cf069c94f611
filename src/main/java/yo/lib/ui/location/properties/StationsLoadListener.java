/*
 * Handles the end of a station list load for the station list activity. A failed run shows the
 * error view and wires the retry button to resume the same task, which stays attached. A completed
 * run detaches from the task and adds one item per returned station. It then shows the list and
 * checks the row of the location's current station. A cancelled run is detached and only hides the
 * progress.
 */
package yo.lib.ui.location.properties;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.task.TaskEvent;
import rs.lib.util.RsUtil;

import yo.lib.model.location.StationInfo;

class StationsLoadListener implements EventListener {
    final StationListActivity activity;

    StationsLoadListener(StationListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onEvent(Event e) {
        TaskEvent event = (TaskEvent) e;
        JsonLoadTask task = activity.myStationsLoadTask;
        activity.myProgressContainer.setVisibility(View.GONE);
        // Errors of a cancelled task are ignored, so a cancelled task falls through to the cleanup
        // below instead of showing the error view.
        Exception error = task.isCancelled() ? null : task.getError();
        if (error != null) {
            D.p("onLoadFinish(), error...\n" + error.getMessage());
            // The event is held so the retry button can resume it through its error callback.
            // The task stays attached so the retried run is handled here.
            event.hold();
            activity.myErrorView.setVisibility(View.VISIBLE);
            activity.myRetryButton.setOnClickListener(new StationsRetryListener(this, event, error));
            return;
        }
        // Otherwise the task is detached and cleared before any early return, so a later
        // loadStations starts fresh without the "not null" warning.
        activity.myStationsLoadTask.onFinishSignal.remove(this);
        activity.myStationsLoadTask = null;
        if (task.isCancelled()) return;

        JSONObject json = task.getJson();
        // Id of the station already set on the location. It is matched against the built ids to
        // find the row to check.
        String selectedId = null;
        StationInfo stationInfo = activity.myInfo.getStationInfo();
        if (stationInfo != null) {
            selectedId = stationInfo.getId();
        }
        int index = -1;

        // A response without a station array leaves only the Auto row.
        JSONArray stationList = JsonUtil.getArray(json, "station");

        if (stationList != null) {
            int n = stationList.length();
            for (int i = 0; i < n; i++) {
                try {
                    JSONObject s = (JSONObject) stationList.get(i);
                    String stationId = s.getString("id");
                    String stationName = s.getString("name");
                    String type = s.getString("type");

                    // Personal weather stations get a pws: prefix, and onStationSelected picks the
                    // provider from that prefix. Example: type pws with id 123 gives pws:123,
                    // while the summary keeps the bare 123.
                    String id = stationId;
                    if (RsUtil.equal(type, "pws")) {
                        id = "pws:" + stationId;
                    }

                    if (selectedId != null && RsUtil.equal(selectedId, id)) {
                        index = i;
                    }
                    StationListItem item = new StationListItem(id, stationName);
                    item.summary = stationId;
                    item.json = s;
                    activity.myAdapter.add(item);
                } catch (JSONException e2) {
                    D.severe(e2);
                    // A malformed entry ends the loop, and rows added before it remain.
                    break;
                }
            }
        }

        activity.showContent();

        // the list starts with the "Auto" item
        index++;
        // Example: a match at i = 2 becomes row 3, and with no match -1 becomes 0, so Auto is
        // checked. Posting runs the check after this handler returns.
        activity.myListView.post(new CheckStationRunnable(this, index));
    }
}
