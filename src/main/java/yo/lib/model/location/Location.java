/*
 * Tracks one user-selected location, resolves its id to a concrete LocationInfo, and reports every
 * change through a single onChange signal carrying a LocationDelta. Changes pile up in a shared
 * pending delta obtained from requestDelta() and are sent by apply(), which also clears it.
 * Listeners on the resolved LocationInfo, the geo-location info and, for the "#home" alias, the
 * LocationManager may fire on other threads, so their work is queued onto the thread controller
 * captured in the constructor. A finished METAR load compares the server digest with the stored
 * one and starts a forced info reload when they differ. setLocationId() must succeed before
 * info-dependent getters are used, and dispose() detaches every listener.
 */
package yo.lib.model.location;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.TaskEvent;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.RsUtil;

import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.location.weather.LocationWeatherDelta;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherRequest;

/**
 * One instance per displayed location; it must be created, used and disposed on the same
 * controller thread.
 */
public final class Location {
	// this ID is replaced by home location id from LocationManager
	public static String ID_HOME = "#home";
	public static String ID_GEO_LOCATION = "#geoLocation";
	public String name;
	public Signal onChange;
	public LocationWeather weather;
	IThreadController myThreadController;
	private LocationManager myLocationManager;
	private boolean myIsListeningHomeChange = false;
	/**
	 * Static landscape fun enabled
	 */
	private boolean myIsFun = true;
	String myLocationId;
	LocationDelta myDelta;
	/**
	 * Resolved ID is assigned to home location if it is #home alias
	 */
	String myResolvedId;

	/**
	 * Throws unless the current thread has an IThreadController, because every cross-thread
	 * callback below is re-queued onto it.
	 */
	public Location(LocationManager lm, String name) {
		myLocationManager = lm;
		this.name = name;

		myLocationManager.getGeoLocationInfo().onChange.add(onGeoLocationInfoChange);
		myThreadController = RsThreadManager.getCurrentThreadController();
		if (myThreadController==null) throw new RuntimeException("threadController is null");
		weather = new LocationWeather(this);
		weather.current.metar.onNewTask.add(onMetarTaskLaunch);
		onChange = new Signal();
	}
	
	/**
	 * Clearing myThreadController makes isDisposed() true and stops runnables that were queued
	 * earlier and run after disposal.
	 */
	public void dispose() {
		if (myResolvedId!=null) {
			LocationInfo info = LocationInfoCollection.geti().get(myResolvedId);
			if (info!=null) {
				info.onChange.remove(onResolvedInfoChange);
				weather.onChange.remove(onWeatherChange);
			}
		}
		weather.onChange.remove(onWeatherChange);
		weather.current.metar.onNewTask.remove(onMetarTaskLaunch);
		weather.dispose();
		weather = null;
		myLocationManager.getGeoLocationInfo().onChange.remove(onGeoLocationInfoChange);
		if (myIsListeningHomeChange) myLocationManager.onChange.remove(onLocationManagerChange);
		myLocationManager = null;
		myThreadController = null;
	}
	
	/**
	 * May fire on any thread, so it only captures the delta and hands the real work to the
	 * location's thread.
	 */
	private EventListener onResolvedInfoChange = new EventListener() {
		public void onEvent(Event e) {
			final LocationInfoDelta delta = (LocationInfoDelta)((DeltaEvent)e).delta;
			if (myThreadController!=null) myThreadController.queueEvent(new Runnable() {
				public void run() {
				
					onLocationInfoChange(delta);
				}
			});
		}
	};
	
	/**
	 * Called on the location's thread when its LocationInfo has changed
	 * @param delta
	 */
	final void onLocationInfoChange(LocationInfoDelta delta) {
		// The weather listener is detached while weather digests the info change, so that change
		// is not routed through onWeatherChange; its delta is copied straight into the pending
		// location delta, and one combined event is sent by apply().
		requestDelta().info = delta!=null;
		weather.onChange.remove(onWeatherChange);
		weather.onLocationInfoChange(delta);
		requestDelta().info = true;
        requestDelta().weather = weather.getDelta();
		weather.apply();
		weather.onChange.add(onWeatherChange);
		
		if (getInfo()==null) throw new RuntimeException("LocationInfo is null");
		
		apply();
	}
	
	/**
	 * Call this method in order to specify location id
	 */
	public void setLocationId(String id) {
		if (id==null) throw new RuntimeException("locationId is null");
		if (RsUtil.equal(myLocationId, id)) return;
		String resolvedId = resolveId(id);
		LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
		if (info==null) {
			D.severe("Location.setId(), info missing for id=" + resolvedId + ", skipped");
			return;
		}
		if (!info.isComplete()) {
			D.severe("Location.setId(), info is incomplete, id=" + resolvedId + ", skipped");
			return;
		}
		
		// The old info's listener must be removed before rebinding; otherwise the old info would
		// keep feeding this location.
		if (myResolvedId!=null) {
			LocationInfo previousInfo = LocationInfoCollection.geti().get(myResolvedId);
			if (previousInfo!=null) {
				previousInfo.onChange.remove(onResolvedInfoChange);
				weather.onChange.remove(onWeatherChange);
			}
		}
		
		myLocationId = id;
		myResolvedId = resolvedId;
		if (myResolvedId==null) throw new RuntimeException("resolvedId is null");
		// Must run after myLocationId is set, since it decides from that field whether to listen
		// for home changes.
		updateHomeChangeListener();
		weather.onLocationSwitch();
		weather.apply();
		weather.onChange.add(onWeatherChange);
		info.onChange.add(onResolvedInfoChange);

        // Marks the whole location as switched, so listeners rebuild everything from the new info.
        LocationDelta delta = myDelta = requestDelta();
        delta.all = true;
        delta.switched = true;
		apply();
	}
	
	public String getLocationId() {
		return myLocationId;
	}
	
	public String getResolvedId() {
		return myResolvedId;
	}
	
	/**
	 * Acts only for "#home" with geo-location enabled; the alias can resolve to a new id, so the
	 * info subscription is moved before the update is queued, and nothing is queued if no info
	 * exists for the new id.
	 */
	private EventListener onGeoLocationInfoChange = new EventListener() {
		public void onEvent(Event e) {
			if (!isGeoLocation()) return;
			String newResolvedId = resolveId(myLocationId);
			if (!RsUtil.equal(myResolvedId, newResolvedId)) {
				LocationInfo oldInfo = LocationInfoCollection.geti().get(myResolvedId);
				if (oldInfo!=null) oldInfo.onChange.remove(onResolvedInfoChange);
				myResolvedId = newResolvedId;
				LocationInfo newInfo = LocationInfoCollection.geti().get(myResolvedId);
				if (newInfo!=null) newInfo.onChange.add(onResolvedInfoChange);
			}
			if (LocationInfoCollection.geti().get(myResolvedId)==null) return;
			final LocationInfoDelta delta = (LocationInfoDelta)((DeltaEvent)e).delta;
			if (myThreadController!=null) myThreadController.queueEvent(new Runnable() {
				public void run() {
					onLocationInfoChange(delta);
				}
			});
		}
	};
	
	/**
	 * Copies the weather delta into the pending location delta and dispatches it at once.
	 */
	private EventListener onWeatherChange = new EventListener() {
		public void onEvent(Event e) {
			LocationWeatherDelta delta = (LocationWeatherDelta)((DeltaEvent)e).delta;
            LocationDelta d = requestDelta();
            // Example: onLocationInfoChange has already stored a weather delta and then the
            // weather reports again before apply(); the two partial deltas are not merged, so an
            // all=true delta replaces them.
            if (d.weather != null)
            {
                // IMPORTANT! weather has been updated in the same cycle, so we must
                // make an aggregate
                delta = new LocationWeatherDelta();
                delta.all = true;
            }
			d.weather = delta;
			apply();
		}
	};
	
	/**
	 * Subscribes to a METAR task's completion only while the location has a resolved info.
	 */
	private EventListener onMetarTaskLaunch = new EventListener() {
		public void onEvent(Event event) {
			NewTaskEvent e = (NewTaskEvent)event;
			LocationInfo info = LocationInfoCollection.geti().get(myResolvedId);
			if (info==null) return;
			((WeatherLoadTask)e.getTask()).onFinishSignal.add(onMetarTaskFinish);
		}
	};
	
	/**
	 * Removes itself first so each task is handled once, and ignores results for an id other than
	 * the current resolved one, such as after a switch during loading.
	 */
	EventListener onMetarTaskFinish =  new EventListener() {
		public void onEvent(Event event) {
			
			WeatherLoadTask task = (WeatherLoadTask)((TaskEvent)event).getTask();
			task.onFinishSignal.remove(onMetarTaskFinish);
			if (!task.getRequest().locationId.equals(myResolvedId)) return;
			
			handleMetarInfoInMainThread(task);
		}
	};
	
	/**
	 * Failed or cancelled tasks and an empty or absent "location/digest" value are ignored; the
	 * LocationInfoCollection must hold an entry for the request's id, or the lookup below fails.
	 */
	static void handleMetarInfoInMainThread(WeatherLoadTask task) {
		WeatherRequest request = task.getRequest();
		if (task.getError()!=null || task.isCancelled()) return;
		
		JSONObject json = task.getJson();//our current metar
		json = JsonUtil.getJson(json, "location/digest");
		String digest = JsonUtil.getAttribute(json, "value");
		if (digest==null || "".equals(digest)) return;
		String locationId = request.locationId;
		ServerLocationInfo serverInfo = LocationInfoCollection.geti().get(locationId).getServerInfo();
		if (serverInfo==null) throw new RuntimeException("serverInfo is null");
		boolean needLocationInfoUpdate = !serverInfo.getDigest().equals(digest);
	
		if (needLocationInfoUpdate && D.TRACE_DOWNLOAD_URLS) {
			D.p("Location.handleMetarInfoInMainThread(), needLocationInfoUpdate=" + needLocationInfoUpdate);
			D.p("digest=" + digest + ", this.digest=" + serverInfo.getDigest());
		}

        // A differing digest means the stored server info is stale, so a reload is started that
        // bypasses any cached copy.
        if (needLocationInfoUpdate) {
            ServerLocationInfoRequest sr = new ServerLocationInfoRequest(locationId);
            sr.setForceUpdate(true);
            ServerLocationInfoLoadTask t = new ServerLocationInfoLoadTask(sr);
            t.start();
        }
	}
	
	/**
	 * Creates the delta lazily; every caller adds to the same object until apply() sends it.
	 */
	public LocationDelta requestDelta() {
		if (myDelta==null) myDelta = new LocationDelta();
		return myDelta;
	}

	/**
	 * The field is cleared before dispatch, so a listener that calls requestDelta() gets a new
	 * delta instead of changing the one being sent.
	 */
	final void apply() {
		if (myDelta==null) return;
		DeltaEvent e = new DeltaEvent("change", myDelta);
		myDelta = null;
		onChange.dispatch(e);
	}
	
	/**
	 * Reacts only to manager deltas flagged all or home, and only while this location is the
	 * "#home" alias.
	 */
	private EventListener onLocationManagerChange = new EventListener() {
		public void onEvent(Event e) {
			LocationManagerDelta delta = (LocationManagerDelta)((DeltaEvent)e).delta;
			if (!delta.all && !delta.home) return;
			
			Runnable r = new Runnable() {
				public void run() {
					// Re-checked inside the runnable because the location may have been disposed
					// between queueing and running.
					if (myThreadController==null) return;
					String newResolvedId = resolveId(myLocationId);
					if (RsUtil.equal(myResolvedId, newResolvedId)) return;
					LocationInfo oldInfo = LocationInfoCollection.geti().get(myResolvedId);
					if (oldInfo!=null) oldInfo.onChange.remove(onResolvedInfoChange);
					myResolvedId = newResolvedId;
					
					LocationInfo info = LocationInfoCollection.geti().get(myResolvedId);					
					// A home id without a matching info is treated as a fatal inconsistency,
					// unlike setLocationId, which logs it and skips.
					if (info==null) throw new RuntimeException("info is null, id=" + myLocationId + ", resolvedId=" + newResolvedId);
					info.onChange.add(onResolvedInfoChange);
					
					weather.onLocationSwitch();
					weather.apply();
					
					myDelta = requestDelta();
					myDelta.home = true;
					myDelta.all = true;
					apply();
				}
			};
			
			if (myThreadController==null) D.severeStackTrace();
			else {
				myThreadController.queueEvent(r);
			}
			
		}
	};
	
	/**
	 * Get the LocationInfo for this location
	 */
	public LocationInfo getInfo() {
		return LocationInfoCollection.geti().get(myResolvedId);
	}
	
	public IThreadController getThreadController() {
		return myThreadController;
	}
	
	/**
	 * Keeps the manager subscription in step with whether the id is "#home"; the early return
	 * stops the same listener from being added twice.
	 */
	private void updateHomeChangeListener() {
		boolean need = ID_HOME.equals(myLocationId);
		if (need && myLocationManager==null) {
			D.severeStackTrace("myLocationManager is null");
			return;
		}
		if (myIsListeningHomeChange == need) return;
		myIsListeningHomeChange = need;
		if (myIsListeningHomeChange) myLocationManager.onChange.add(onLocationManagerChange);
		else myLocationManager.onChange.remove(onLocationManagerChange);
	}

	public boolean isDisposed() {
		return myThreadController==null;
	}

	/**
	 * Null stays null; "#home" becomes the manager's safe home id, or ID_NEW_YORK when that is
	 * null; every result then goes through LocationUtil.normalizeId.
	 */
	public String resolveId(String id) {
		if (id==null) return null;
		if (ID_HOME.equals(id)) {
			if (myLocationManager!=null) id = myLocationManager.getSafeHomeId();
			else D.severe("myLocationManager missing, default id returned");
			if (id==null) id = LocationConstants.ID_NEW_YORK; 
		}

		id = LocationUtil.normalizeId(id);
		
		return id;
	}

	public boolean isHome() {
		return RsUtil.equal(ID_HOME, myLocationId);
	}

	public boolean isGeoLocation() {
		return RsUtil.equal(ID_HOME, myLocationId) && myLocationManager.isGeoLocationEnabled();
	}
    public GeoLocationInfo getGeoLocationInfo(){
        return myLocationManager.getGeoLocationInfo();
    }

	/**
	 * Returns null when no info is resolved; for "#home" without station info, the geo provider
	 * wins and the info's provider is the fallback.
	 */
	public String getCurrentProviderId() {
		String locationId = getLocationId();
		LocationInfo li = getInfo();
		String providerId;
		if (li==null) providerId = null;
		else {
			if (RsUtil.equal(locationId, ID_HOME)) {
				if (li.getStationInfo()!=null) {
					providerId = li.getCurrentProviderId();
				}
				else {
					providerId = getGeoLocationInfo().getCurrentProviderId();
					if (providerId==null) providerId = li.getCurrentProviderId();
				}
			}
			else providerId = li.getCurrentProviderId();
		}
		return providerId;
	}
	/**
	 * Like getCurrentProviderId for "#home", but it does not check station info or a null info.
	 */
	public String getForecastProviderId() {
		String locationId = getLocationId();
		String providerId;
		if (RsUtil.equal(locationId, ID_HOME)) {
			providerId = getGeoLocationInfo().getForecastProviderId();
			if (providerId==null) providerId = getInfo().getForecastProviderId();
		}
		else {
			providerId = getInfo().getForecastProviderId();
		}
		return providerId;
	}
	
	/**
	 * Uses the geo season only when geo-location is enabled, falling back to the info's season
	 * when that is null.
	 */
	public String getSeasonId() {
		String result;
		if (isGeoLocation()) {
			result = getGeoLocationInfo().getSeasonId();
			if (result != null) return result;
			result = getInfo().getSeasonId();
		} else {
			result = getInfo().getSeasonId();
		}
		return result; 
	}

	/**
	 * By default static landscape fun is enabled
	 */
	public void setHaveFun(boolean value) {
		if (myIsFun==value) return;
		myIsFun = value;
		requestDelta().all = true;
	}
	
	public boolean haveFun() {return myIsFun;}
}
