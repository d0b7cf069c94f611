/*
 * Handles the end of the activity's info load task. It drops a cancelled task, and on a task or
 * server-side error it shows the error view with a retry button. On success it detaches itself
 * from the task and hands the "l" location object to onLocationChoosen with the suggested id.
 */
package yo.lib.ui.location.organizer;

import android.view.View;

import org.json.JSONObject;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonUtil;
import rs.lib.task.TaskEvent;

class InfoLoadFinishListener implements EventListener {
	final LocationOrganizerActivity activity;

	InfoLoadFinishListener(LocationOrganizerActivity a) {
		activity = a;
	}

	@Override
	public void onEvent(Event event) {
		final TaskEvent te = (TaskEvent)event;
		activity.myProgressContainer.setVisibility(View.GONE);
		// A cancelled task is detached and cleared without showing any result.
		if (activity.myInfoLoadTask.isCancelled()) {
			activity.myInfoLoadTask.onFinishSignal.remove(this);
			activity.myInfoLoadTask = null;
			return;
		}
		Exception error = activity.myInfoLoadTask.getError();
		JSONObject json = null;
		if (error == null) {
		    json = activity.myInfoLoadTask.getJson();
		    // A response that loaded still counts as failed when findServerSideError finds an
		    // error in its JSON.
		    error = activity.findServerSideError(json);
		}
		
		if (error != null) {
		    // handle error
			te.hold();
			final Exception finalError = error;
			activity.myErrorView.setVisibility(View.VISIBLE);
			activity.myRetryButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					activity.myProgressContainer.setVisibility(View.VISIBLE);
					te.errorCallback.call(finalError, true);
				}
			});
			return;
		}
		activity.showContent();

	    activity.myInfoLoadTask.onFinishSignal.remove(this);
	    activity.myInfoLoadTask = null;
	    JSONObject locationJson = JsonUtil.getJson(json, "l");
	    // The suggested name, when set, replaces the name inside the location JSON before it is
	    // handed on.
	    if (activity.mySuggestedName != null) JsonUtil.setAttribute(locationJson, "name", activity.mySuggestedName);
	    activity.onLocationChoosen(activity.mySuggestedId, locationJson);
	}
}
