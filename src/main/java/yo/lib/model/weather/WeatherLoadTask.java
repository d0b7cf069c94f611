/*
 * Loads one weather request as a task on the main thread. On start it either attaches to a load
 * already running for the same location and request id, or builds a server URL and runs its own
 * JSON download. Progress and finish events of that slave task are forwarded into this task, and
 * on finish the JSON is checked for a server-side error element. Only a task that does its own
 * download is registered with WeatherManager, so the manager sees one launch and one finish per
 * download.
 */
package yo.lib.model.weather;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.IndexedArray;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.model.server.YoServer;

public class WeatherLoadTask extends Task {
	private WeatherRequest myRequest;
	/**
	 * Either the JsonLoadTask doing the download or, for a duplicate request, the WeatherLoadTask
	 * already loading it; getJson and the finish handler read from it.
	 */
	Task mySlaveTask;
	private Timer myTimeoutTimer;
	/**
	 * Zero, the default, means no timeout timer is started.
	 */
	private long myTimeoutMs;
	private boolean myIsForce = false;
	
	/**
	 * Instantiates a new weather load task.
	 *
	 * @param request the weather request
	 */
	public WeatherLoadTask(WeatherRequest request) {
		setThread(RsSystemContext.geti().mainThreadController.getThread());
		myName = "WeatherLoadTask, request=" + request.requestId;
		myLabel = RsLocale.get("Updating weather");
		myRequest = request;
	}
	
	@Override
	protected void doStart() {
		// The delay is read only when the timer is first created, so setTimeoutMs has to be called
		// before the task starts.
		if (myTimeoutTimer == null) {
			myTimeoutTimer = new Timer(0, 1);
			myTimeoutTimer.setDelay(myTimeoutMs);
		}
		if (myTimeoutTimer.getDelay() != 0) {
			myTimeoutTimer.onTick.add(onTimeout);
			myTimeoutTimer.start();
		}
		WeatherLoadTask duplicateTask = WeatherManager.geti().findLoadTask(myRequest.locationId, myRequest.requestId);
		// A duplicate only listens to the running task and never enters the manager's pool, which
		// is why doFinish skips onWeatherLoadFinish for it.
		if (duplicateTask != null) {
			mySlaveTask = duplicateTask;
			mySlaveTask.onProgressSignal.add(onSlaveProgress);
			mySlaveTask.onFinishSignal.add(onSlaveFinish);
		}
		else {	
			String url = createUrl(myRequest);
			if (D.TRACE_WEATHER_AUTO_UPDATE) D.p("WeatherLoadTask, before load, url: " + url);
			D.p("WeatherLoadTask, before load, url: " + url);
			JsonLoadTask loadTask = new JsonLoadTask(url);
			mySlaveTask = loadTask;
			mySlaveTask.onProgressSignal.add(onSlaveProgress);
			mySlaveTask.onFinishSignal.add(onSlaveFinish);
			// Registering before the slave starts makes this task visible to findLoadTask, so a
			// request for the same location and request id made during the download attaches to it
			// instead of starting another.
			WeatherManager.geti().onLoadTaskLaunch(this);
			mySlaveTask.start();
		}
	}

	private EventListener onSlaveProgress = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			TaskEvent e = (TaskEvent)event;
			progress(e.units, e.totalUnits);
		}
	};
	
	/**
	 * A cancelled slave with no error leaves e null, so parsing still runs on whatever JSON it
	 * holds; if it holds none, this task is cancelled as well.
	 */
	private EventListener onSlaveFinish = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			((TaskEvent)event).getTask();
			Exception e = null;
			// An error from the slave takes precedence over parsing; a JSONException while reading
			// the error element is only logged, so the task then finishes with done().
			if (mySlaveTask.getError() != null || mySlaveTask.isCancelled())
				e = mySlaveTask.getError();
			if (e == null) {
				JSONObject result = getJson();
				if (result == null && mySlaveTask.isCancelled()) {
					cancel();
					return;
				}
				try {
					e = findServerSideError(result);
				}
				catch (JSONException je) {
					D.severe(je);
				}
			}
			if (e != null)
				errorFinish(e);
			else
				done();

		}
	};
	
	private EventListener onTimeout = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			D.p("WeatherLoadTask.onTimeout()");
			// The isRunning check makes a tick that arrives after the task has ended do nothing.
			if (isRunning())
				cancel();
		}
	};
	
	// return true if load is necessary
	@Override
	protected boolean doNeed() {
		// Forced or cache-ignoring requests always load; otherwise the manager decides from the
		// cached node's next update time.
		if (myIsForce)
			return true;
		if (myRequest.isIgnoreLocalCache())
			return true;
		WeatherManager weatherManager = WeatherManager.geti();
		boolean isNeed = weatherManager.needWeatherUpdate(myRequest.locationId, myRequest.requestId);
		return isNeed;
	}
	
	@Override
	protected void doFinish(TaskEvent event) {
		// The listener is removed before stopping so a late tick cannot cancel a finished task,
		// and the timer is dropped rather than reused.
		if (myTimeoutTimer != null) {
			myTimeoutTimer.onTick.remove(onTimeout);
			myTimeoutTimer.stop();
			myTimeoutTimer = null;
		}
		if (!(mySlaveTask instanceof WeatherLoadTask))
			WeatherManager.geti().onWeatherLoadFinish(this);
		mySlaveTask.onProgressSignal.remove(onSlaveProgress);
		mySlaveTask.onFinishSignal.remove(onSlaveFinish);
	}
	
	/**
	 * Creates the url for the task.
	 *
	 * @param request the weather request
	 * @return the string
	 */
	private static String createUrl(WeatherRequest request) {
		// Builds the query in this order: request, location, optional provider and station,
		// request params with the force_update and no_cache flags, the server's own params, then
		// version when non-zero; request id current and location abc with no extras give the
		// script URL followed by ?request=current&location=abc.
		YoServer server = YoServer.geti();
		String url = server.getServerScriptUrl() + "?";
		url += "request=" + request.requestId;
		url += "&location=" + request.locationId;
		if (request.providerId != null)
			url += "&provider=" + request.providerId;
		if (request.stationId != null)
			url += "&station=" + request.stationId;
		// Copying into a fresh map keeps the added flags out of request.params; with HashMap
		// iteration their order in the URL is not fixed.
		Map params = new HashMap();
		params.putAll(request.params);
		if (request.getForceUpdate())
			params.put("force_update", "true");
		if (request.getForceUpdate() || request.getNoCache())
			params.put("no_cache", RsUtil.generateNoCacheString());
		for (Object key : params.entrySet()) {
			Map.Entry e = (Map.Entry)key;
			url += "&" + (String)e.getKey() + "=" + (String)e.getValue();
			
		}
		IndexedArray serverParams = server.getParams();
		for (Object key : serverParams.getKeys()) {
			url += "&" + key + "=" + serverParams.getItem(key);
		}
		int version = YoServer.geti().version;
		if (version != 0)
			url += "&version=" + version;
		if (D.TRACE_DOWNLOAD_URLS)
			D.p("Weather, url=" + url);

		return url;
	}

	/**
	 * Returns null when there is no error element; otherwise text over 2000 characters is cut to
	 * 2000 and written back into the element, and the message reads, for example, id=42, Bad
	 * location.
	 */
	final Exception findServerSideError(JSONObject object) throws JSONException {
		Exception e = null;
		if (object.has("error")) {
			JSONObject errElement = object.getJSONObject("error");
			String text = JsonUtil.getAttribute(errElement, "$t");
			if (text != null && text.length() > 2e3) {
				D.severe("Too many characters in the error text");
				text = text.substring(0, 2000);
				JsonUtil.setAttribute(errElement, "$t", text);
			}
			String id = JsonUtil.getAttribute(errElement, "id");
			
			String message = "id=" + id + ", " + text;
			e = new Exception(message);
		}
		return e;
	}

	public WeatherRequest getRequest() {
		return myRequest;
	}
	
	public void setForce(boolean value) {
		myIsForce = value;
	}
	
	public void setTimeoutMs(long value) {
		myTimeoutMs = value;
	}
	
	@Override
	public String toString() {
		return "[WeatherLoadTask] " + myRequest.toString() + ", uin=" + getUin();
	}
	
	public JSONObject getJson() {
		// A duplicate delegates to the task it follows, whose slave is the JsonLoadTask that did
		// the download.
		return mySlaveTask instanceof JsonLoadTask ? ((JsonLoadTask)mySlaveTask).getJson() : ((WeatherLoadTask)mySlaveTask).getJson();
	}
}
