/*
 * Keeps the single app-wide weather state: a pool of WeatherLoadTasks doing their own downloads, a
 * WeatherCache of request nodes, and the chosen current, forecast, USA forecast and history
 * providers. A load task registers through onLoadTaskLaunch, is found by later duplicates through
 * findLoadTask, and reports through onWeatherLoadFinish, which removes it from the pool, updates
 * the cache and dispatches onWeatherReceived. needWeatherUpdate decides from a cached node's
 * download time whether a new load is due. Most instance methods are synchronized on the
 * singleton.
 */
package yo.lib.model.weather;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.EventDispatcher;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public final class WeatherManager extends EventDispatcher {
	
	/**
	 * Defaults the resolve methods fall back to when neither the caller nor the stored selection
	 * gives a provider.
	 */
	public static final String CURRENT_PROVIDER_DEFAULT = WeatherRequest.PROVIDER_METAR;
	public static final String[] CURRENT_PROVIDERS = new String[] { WeatherRequest.PROVIDER_METAR, WeatherRequest.PROVIDER_OWM, WeatherRequest.PROVIDER_WUNDERGROUND };
	public static final String FORECAST_PROVIDER_DEFAULT = WeatherRequest.PROVIDER_METNO;
	public static final String[] FORECAST_PROVIDERS = new String[] { WeatherRequest.PROVIDER_METNO, WeatherRequest.PROVIDER_OWM };
	
    /**
     * Holds tasks added by onLoadTaskLaunch until onWeatherLoadFinish removes them; duplicate
     * tasks that follow another never enter it.
     */
    private List myTaskPool;
	private static WeatherManager ourInstance; // the single instance of the Singleton class
    private String myCurrentProviderId = null;
    private String myForecastProviderId = null;
    private String myHistoryProviderId = WeatherRequest.PROVIDER_OWM;
    private String myUsaForecastProviderId = WeatherRequest.PROVIDER_NWS;
    private WeatherCache myCache;

	public Signal onNewTask;
	public Signal onWeatherReceived;
	public Signal onProviderChange;
	
	public boolean desktopEdition = false;

	private static HashMap ourProviderIdToName;

	/**
	 * The guard makes a second construction fail, leaving geti as the path that creates the
	 * instance.
	 */
	private WeatherManager() {
		if (ourInstance != null)
			throw new Error("Singleton can only be accessed through Singleton.getInstance()");

		myTaskPool = new ArrayList();
		myCache = new WeatherCache();
		onNewTask = new Signal();
		onWeatherReceived = new Signal();
		onProviderChange = new Signal();
	}

	public static synchronized WeatherManager geti() {
		if (ourInstance == null) {
			ourInstance = new WeatherManager();
		}
		return ourInstance;
	}

	public synchronized void onLoadTaskLaunch(Task task) {
		myTaskPool.add(task);
		NewTaskEvent e = new NewTaskEvent(task);
		onNewTask.dispatch(e);
	}

	public synchronized void onWeatherLoadFinish(WeatherLoadTask task) {
		// Calls from a thread other than the Android main thread are only logged; removal and
		// dispatch still run.
		if (Looper.getMainLooper().getThread() != Thread.currentThread())
			D.severeStackTrace("WeatherManager.onWeatherLoadFinish() not a main thread, thread=" + Thread.currentThread());
		int index = myTaskPool.indexOf(task);
		if (index != -1)
			myTaskPool.remove(index);
		else
			D.severe("WeatherManager.onWeatherLoadFinish(), index not found");
		// A cancelled task, including one stopped by its timeout, leaves the cache untouched and
		// sends no event; a task that ended with an error is logged but still passed to the cache
		// and announced.
		if (!task.isCancelled()) {
			if (task.getError() != null)
				D.severe("WeatherManager.onWeatherLoadFinish(), error...\n" + task.getError());
			myCache.update(task);
			WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.WEATHER_RECEIVED);
			e.task = task;
			this.onWeatherReceived.dispatch(e);
		}
	}

	/**
	 * Stores a node supplied from outside a load task; since the event carries no task, the ids
	 * are set on it directly.
	 */
	public synchronized void setWeatherNode(String locationId, String requestId, JSONObject node) {
		myCache.setNode(locationId, requestId, node);
		WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.WEATHER_RECEIVED);
		e.setLocationId(locationId);
		e.setRequestId(requestId);
		this.onWeatherReceived.dispatch(e);
	}

	public synchronized WeatherLoadTask findLoadTask(String locationId, String requestId) {
		WeatherLoadTask task;
		// Matches on location and request id only, so requests that differ in provider, station or
		// params count as the same load.
		for (Object t : myTaskPool) {
			task = (WeatherLoadTask) t;
			WeatherRequest request = task.getRequest();
			if (request == null)
				throw new RuntimeException("request is null, task=" + t);
			if (request.locationId == null)
				throw new RuntimeException("request is null, task=" + task + ", request=" + request);
			if (request.locationId.equals(locationId)
					&& request.requestId.equals(requestId)) {
				return task;
			}
		}
		return null;
	}

	public synchronized boolean isLoading(String locationId, String requestId) {
		WeatherLoadTask task = findLoadTask(locationId, requestId);
		return task != null;
	}

	public synchronized JSONObject getRequestNode(String locationId, String requestId, boolean createIfNotExists) {
		JSONObject node = myCache.getRequestNode(locationId, requestId, createIfNotExists);
		return node;
	}

	/**
	 * Due when there is no cached node or download time; otherwise due only once now is past the
	 * next update time: a download at 12:00:00 with a 600 s delay gives 12:10:00, so at 12:05
	 * delta is 300000 ms and no load is needed, while at 12:11 delta is negative and one is.
	 */
	public synchronized boolean needWeatherUpdate(String locationId, String requestId) {
		boolean need = true;
		JSONObject requestNode = getRequestNode(locationId, requestId, false);
		if (requestNode != null) {
			Date nextDate = getNextUpdateTime(requestNode);
			if (nextDate != null) {
				long currentTime = TimeUtil.createGmt().getTime();
				long nextTime = nextDate.getTime();
				long delta = nextTime - currentTime;
				need = delta < 0;
			}
		}
		return need;
	}

	/**
	 * Moves the parsed download Date forward by the delay RequestNodeAccess derives from the
	 * node's HTTP cache age and returns it; null when the node has no download time.
	 */
	private synchronized Date getNextUpdateTime(JSONObject requestNode) {
		Date writeTime = RequestNodeAccess.parseDownloadTimeGmt(requestNode);
		if (writeTime != null) {
			int cacheAgeSec = RequestNodeAccess.getHttpCacheAgeSec(requestNode);
			long delaySec = RequestNodeAccess.getUpdateDelaySec(cacheAgeSec);
			long nextUpdateTime = writeTime.getTime() + delaySec * 1000;
			writeTime.setTime(nextUpdateTime);
		}
		return writeTime;
	}

	public synchronized void onWeatherCacheLoad() {
		WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.WEATHER_RECEIVED);
		// Sent after the cache is loaded, with neither a task nor ids, so getLocationId and
		// getRequestId on this event return null.
		e.task = null;
		this.onWeatherReceived.dispatch(e);
	}
	
	public synchronized WeatherCache getCache() {
		return myCache;
	}
	
	/**
	 * Falls back from the explicit id to the stored selection and then to METAR.
	 */
	public String resolveCurrentProviderId(String providerId) {
		if (providerId == null)
			providerId = myCurrentProviderId;
		if (providerId == null)
			providerId = CURRENT_PROVIDER_DEFAULT;
		return providerId;
	}
	
	public synchronized String resolveForecastProviderId(String locationId, String providerId) {
		// With no explicit provider, a location that LocationInfoCollection marks as USA gets the
		// USA forecast provider, NWS unless changed; if that is null or the location is elsewhere
		// or unknown, the stored forecast selection and then MET Norway's id are used.
		if (providerId == null) {
			LocationInfoCollection c = LocationInfoCollection.geti();
			LocationInfo info = c.get(locationId);
			if (info != null && info.isUsa())
				providerId = myUsaForecastProviderId;
			
			if (info != null && info.isUsa())
				providerId = myUsaForecastProviderId;
			
			if (providerId == null)
				providerId = myForecastProviderId;
			if (providerId == null)
				providerId = FORECAST_PROVIDER_DEFAULT;
		}
		return providerId;
	}
	
	public synchronized void setCurrentProviderId(String value) {
		// RsUtil.equal suppresses the event when the value is unchanged, so listeners see only
		// real changes; the other provider setters follow the same rule.
		if (!RsUtil.equal(myCurrentProviderId, value)) {
			myCurrentProviderId = value;
			WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.PROVIDER_CHANGE);
			onProviderChange.dispatch(e);
		}
	}

	public synchronized String getCurrentProviderId() {
		return myCurrentProviderId;
	}

	public synchronized void setForecastProviderId(String value) {
		if (!RsUtil.equal(myForecastProviderId, value)) {
			myForecastProviderId = value;
			WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.PROVIDER_CHANGE);
			onProviderChange.dispatch(e);
		}
	}

	public synchronized String getForecastProviderId() {
		return myForecastProviderId;
	}
	
	public synchronized String getHistoryProviderId() {
		return myHistoryProviderId;
	}
	
	public synchronized void setUsaForecastProviderId(String value) {
		if (!RsUtil.equal(myUsaForecastProviderId, value)) {
			myUsaForecastProviderId = value;
			WeatherManagerEvent e = new WeatherManagerEvent(WeatherManagerEvent.PROVIDER_CHANGE);
			onProviderChange.dispatch(e);
		}
	}
	
	public synchronized String getUsaForecastProviderId() {
		return myUsaForecastProviderId;
	}
	
	public static String getProviderName(String id) {
		// An empty id gives the localized label Default; other ids are looked up in a display-name
		// map built on first use, and ids not in it, such as PROVIDER_DEFAULT or null, give null.
		String result;
		if ("".equals(id))
			result = RsLocale.get("Default");
		else {
			if (ourProviderIdToName == null) {
				ourProviderIdToName = new HashMap();
				ourProviderIdToName.put(WeatherRequest.PROVIDER_METAR, "METAR");
				ourProviderIdToName.put(WeatherRequest.PROVIDER_METNO, "MET Norway");
				ourProviderIdToName.put(WeatherRequest.PROVIDER_OWM, "Open Weather Map");
				ourProviderIdToName.put(WeatherRequest.PROVIDER_NWS, "NWS");
				ourProviderIdToName.put(WeatherRequest.PROVIDER_WUNDERGROUND, "Weather Underground");
			}
			result = (String)ourProviderIdToName.get(id);
		}
		return result;
	}
}
