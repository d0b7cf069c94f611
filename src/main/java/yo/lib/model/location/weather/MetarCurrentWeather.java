/*
 * Keeps the current weather of one location in step with the shared WeatherManager. It subscribes
 * to the manager's new-task, weather-received and provider-change signals, keeps only events for
 * this location's resolved id with the "current" request id, and raises them again on its own
 * onNewTask and onChange after queuing onto the location's thread controller. updateData() reads
 * the cached "current" response into a Weather object and a WeatherLink, unless a debug JSON was
 * set. createLoadRequest() builds the request used by both reload() and the auto-updater, and
 * onLocationChange() refreshes both, then copies a station ICAO code from the cached response back
 * into the location info on the main handler.
 */
package yo.lib.model.location.weather;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.task.NewTaskEvent;
import rs.lib.thread.IThreadController;
import rs.lib.util.RsUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.StationInfo;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherManagerEvent;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherRequestAutoUpdater;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherLink;

public class MetarCurrentWeather {
	private String myLastResponseProviderId;
	/**
	 * Ignores events once dispose has cleared myLocation; otherwise forwards only tasks whose
	 * request matches this location's resolved id and the "current" request, queued so listeners
	 * run on the location's thread.
	 */
	public EventListener onLoadTaskLaunch = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			if (myLocation == null) return;
			NewTaskEvent ev = (NewTaskEvent)event;
			final WeatherLoadTask task = (WeatherLoadTask)ev.getTask();
			WeatherRequest request = task.getRequest();
			final String locationId = request.locationId;
			final String requestId = request.requestId;
			boolean same = RsUtil.equal(locationId, getResolvedId()) && RsUtil.equal(requestId, "current");
			if (same) {
				myLocation.getThreadController().queueEvent(new Runnable() { public void run() {
					NewTaskEvent e = new NewTaskEvent(task);
					onNewTask.dispatch(e);
				}});
			}
		} 
	};
	
	private EventListener onWeatherChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			WeatherManagerEvent e = (WeatherManagerEvent)event;
			final String locationId = e.getLocationId();
			String requestId = e.getRequestId();
			// Unlike the task listener, a null location throws here, while a disposed location is
			// skipped quietly.
			if (myLocation == null) throw new RuntimeException("myLocation is null");
			if (myLocation.isDisposed()) return;
			final String role = requestId;
			myLocation.getThreadController().queueEvent(new Runnable() { public void run() {
				// The id match is checked inside the queued runnable, so it uses the resolved id
				// at the time the event runs, not when it was received.
				boolean sameCurrent = RsUtil.equal(locationId, getResolvedId()) && RsUtil.equal(role, "current");
				if (sameCurrent) {
					updateData();	
					// The payload is an empty Object, so listeners learn only that something
					// changed.
					DeltaEvent de = new DeltaEvent("change", new Object());
					onChange.dispatch(de);
				}		
			}});
		} 
	};
	
	private Weather myWeather;
	private JSONObject myDebugJson;
	private WeatherLink myWeatherLink;
	
	Location myLocation;
	WeatherRequestAutoUpdater myAutoUpdater;
	public Signal onChange;
	public Signal onNewTask;
	/**
	 * Extra parameters copied into every request built by createLoadRequest(); setRequestParams()
	 * replaces the whole map.
	 */
	private Map myRequestParams;

	public MetarCurrentWeather(Location location) {
		myLocation = location;
		myWeather = new Weather();
		myWeatherLink = new WeatherLink();
		myAutoUpdater = new WeatherRequestAutoUpdater();
		myAutoUpdater.name = "current/" + myLocation.name;
		myRequestParams = new HashMap();
		WeatherManager geti = WeatherManager.geti();
		geti.onNewTask.add(onLoadTaskLaunch);
		geti.onWeatherReceived.add(onWeatherChange);
		geti.onProviderChange.add(onGlobalProviderChange);
		onChange = new Signal();
		onNewTask = new Signal();
		
	}
	
	/**
	 * On a provider switch, rebuilds the auto-updater request with the new provider id, refreshes
	 * from the cache, starts a non-forced reload and announces a change, all on the location's
	 * thread; a location with no id yet is skipped.
	 */
	private EventListener onGlobalProviderChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			IThreadController thread = myLocation.getThreadController();
			if (thread == null) {
				D.severeStackTrace("threadController is null, skipped");
				return;
			}
			thread.queueEvent(new Runnable() {
					
				@Override
				public void run() {
					if (myLocation.getLocationId() == null) return;
					myAutoUpdater.setRequest(createLoadRequest());
					updateData();
					reload(false);
					DeltaEvent de = new DeltaEvent("change", new Object());
					onChange.dispatch(de);
				}
			});
		} 
	};
	
	/**
	 * Signal subscriptions are removed at once, while releasing the auto-updater and the location
	 * is queued to the main thread controller.
	 */
	public void dispose() {
		WeatherManager geti = WeatherManager.geti();
		geti.onNewTask.remove(onLoadTaskLaunch);
		geti.onWeatherReceived.remove(onWeatherChange);
		geti.onProviderChange.remove(onGlobalProviderChange);
		
		RsSystemContext ctx = RsSystemContext.geti();
		ctx.mainThreadController.queueEvent(new Runnable() { public void run() {
			myAutoUpdater.dispose();		
			myAutoUpdater = null;
			myLocation = null;
		}});
	}

	/**
	 * The resolved id is captured now, so the later main-thread ICAO check uses the id this change
	 * was made for, even if the location's id changes before the post runs.
	 */
	public void onLocationChange() {
		myAutoUpdater.setRequest(createLoadRequest());
		updateData();
		final String resolvedId = getResolvedId();
		RsSystemContext.geti().getHandler().post(new Runnable() { public void run() {
			handleIcaoChangeInMainThread(resolvedId);
		}});
	}

	/**
	 * Returns without doing anything when no YoServer exists. The request always skips the local
	 * cache, and forceUpdate controls only the force flags. The load starts on the main handler,
	 * and only if no "current" load for the same id is already running, so repeated calls do not
	 * stack loads.
	 */
	public void reload(boolean forceUpdate) {
		if (YoServer.geti() == null)
			return;
		final WeatherRequest request = createLoadRequest();
		request.setIgnoreLocalCache(true);
		request.setForceUpdate(forceUpdate);
		RsSystemContext.geti().getHandler().post(new Runnable() { public void run() {
			if (!WeatherManager.geti().isLoading(request.locationId, "current")) {
				WeatherLoadTask task = new WeatherLoadTask(request);
				task.setName(task.getName() + ", from MetarCurrentWeather.post()");
				task.setForce(request.getForceUpdate());
				task.start();
			}		
		}});
	}

	/**
	 * Throws when the location has no resolved id. The params map is a fresh copy, so adding
	 * "icao" leaves myRequestParams unchanged. Station id and ICAO are filled in only when
	 * LocationInfoCollection knows the id, and a known id with no station gives a null stationId.
	 */
	public WeatherRequest createLoadRequest() {
		String resolvedId = getResolvedId();
		if (resolvedId == null)
			throw new RuntimeException("id is null");
		WeatherRequest request = new WeatherRequest(resolvedId, "current");
		request.params = new HashMap();
		request.params.putAll(myRequestParams);
		request.providerId = getProviderId();
		LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
		if (info != null) {
			StationInfo stationInfo = info.getStationInfo();
			request.stationId = stationInfo != null ? stationInfo.getId() : null;
			String icao = info.getIcao();
			if (icao != null)
				request.params.put("icao", icao);
		}
		return request;
	}

	/**
	 * A provider set on the location wins; otherwise the manager's global current provider is
	 * used.
	 */
	public String getProviderId() {
		String id = myLocation.getCurrentProviderId();
		return id != null ? id : WeatherManager.geti().getCurrentProviderId();
	}

	/**
	 * A debug JSON, when set, takes the place of the cached response and leaves the provider id
	 * and link as they were; otherwise the cached node, provider id and link are read while
	 * holding the lock on the WeatherManager instance.
	 */
	final void updateData() {
		JSONObject json = myDebugJson;
		if (json == null) {
			synchronized (WeatherManager.geti()) {
				String id = getResolvedId();
				json = WeatherManager.geti().getRequestNode(id, "current", false);
				JSONObject provider = JsonUtil.getJson(json, "provider");
				myLastResponseProviderId = JsonUtil.getAttribute(provider, "id");
				JSONObject linkJson = JsonUtil.getJson(json, "link");
				myWeatherLink.readJson(linkJson);
			}
		}
		myWeather.reflectJson(json);
		myWeather.apply();
	}

	public void setDebugJson(JSONObject json) {
		myDebugJson = json;
		updateData();
	}

	/**
	 * Each missing piece (location, auto-update flag set, cached response, station node, icao_id)
	 * ends the check quietly, and only a missing location info is logged. The info is changed and
	 * applied only when the ICAO differs: a stored null or "ABCD" against a response "EFGH" is
	 * updated, while equal values change nothing.
	 */
	final void handleIcaoChangeInMainThread(final String resolvedId) {
		if (myLocation == null || D.NO_WEATHER_AUTO_UPDATE)
			return;
		JSONObject weatherResponse = WeatherManager.geti().getRequestNode(resolvedId, "current", false);
		if (weatherResponse == null)
			return;
		JSONObject stationJson = JsonUtil.getJson(weatherResponse, "station");
		if (stationJson == null)
			return;
		String icao = JsonUtil.getAttribute(stationJson, "icao_id");
		if (icao == null)
			return;
		LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
		if (info == null) {
			D.severe("checkIcaoChange(), myLocation.info missing");
			return;
		}
		String icaoValueInLocation = info.getServerInfo().getIcao();
		boolean icaoIsNew = icaoValueInLocation == null || !icaoValueInLocation.equals(icao);
		if (icaoIsNew) {
			info.getServerInfo().setIcao(icao);
			info.apply();
		}
	}

	public Weather getWeather() {
		return myWeather;
	}

	public Date getUpdateTime() {
		return myWeather.updateTime.value;
	}

	final String getResolvedId() {
		return myLocation.getResolvedId();
	}

	public WeatherRequestAutoUpdater getAutoUpdater() {
		return myAutoUpdater;
	}

	/**
	 * Stores the given map itself rather than a copy, and rebuilds the auto-updater request so the
	 * next automatic load uses the new params.
	 */
	public void setRequestParams(Map params) {
		myRequestParams = params;
		myAutoUpdater.setRequest(createLoadRequest());
	}

	/**
	 * Comes from the last cached response read by updateData(), not from the requested provider,
	 * and stays unchanged while a debug JSON is set.
	 */
	public String getDataProviderId() {
		return myLastResponseProviderId;
	}

	public WeatherLink getWeatherLink() {
		return myWeatherLink;
	}

	@Override
	public String toString() {
		return myWeather.toString();
	}
	
}
