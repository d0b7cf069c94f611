/*
 * Keeps the user's ordered list of location ids, the home id, the selected id and whether
 * geo-location is on. Location.ID_HOME works as a pseudo id that resolveId maps to the geo-located
 * place, the home id, the first listed id or a default, in that order. Mutators only record flags
 * on one pending LocationManagerDelta, and apply() sends it on onChange on the main thread.
 * Geo-location events arrive through LastGeoLocationChangeListener, which is attached to the
 * monitor only while geo-location is enabled.
 */
package yo.lib.model.location;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.thread.IThreadController;

import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.location.geo.GeoLocationMonitor;

public class LocationManager {
	public Signal onChange;
	private String myHomeId;
	private String mySelectedId;
	/**
	 * Package-private so LastGeoLocationChangeListener can read it.
	 */
	boolean myIsGeoLocationEnabled;
	private GeoLocationInfo myGeoLocationInfo;
	private GeoLocationMonitor myGeoLocationMonitor;

	private ArrayList myIds;
	private boolean myIsMonitoringGeoLocation;
	private EventListener onLastGeoLocationChange = new LastGeoLocationChangeListener(this);
	private LocationManagerDelta myDelta;
	private boolean myIsReady = false;


	public LocationManager(Context androidContext) {
		myIsGeoLocationEnabled = false;
		myIsMonitoringGeoLocation = false;
		myGeoLocationMonitor = new GeoLocationMonitor(this, androidContext);
		myGeoLocationInfo = new GeoLocationInfo();
		myIds = new ArrayList();
		onChange = new Signal();
	}
	
	/**
	 * readJson sets the enabled flag without starting the monitor, so start() must follow it for
	 * watching to begin.
	 */
	public void start() {
		updateGeoLocationWatching();
	}



	/**
	 * Acts only when the wanted state differs from the current one, so the listener is added or
	 * removed once per transition and watching requests stay balanced with releases.
	 */
	private void updateGeoLocationWatching() {
		boolean newIsMonitoringGeoLocation = myIsGeoLocationEnabled;
		if (myIsMonitoringGeoLocation == newIsMonitoringGeoLocation) return;
		myIsMonitoringGeoLocation = newIsMonitoringGeoLocation;
		if (!myIsMonitoringGeoLocation) {
			myGeoLocationMonitor.onLastGeoLocationChange.remove(onLastGeoLocationChange);
			myGeoLocationMonitor.releaseWatching();
		} else {
			myGeoLocationMonitor.onLastGeoLocationChange.add(onLastGeoLocationChange);
			myGeoLocationMonitor.requestWatching();
		}
	}

	public synchronized ArrayList getIds () {
		return myIds;
	}
	
	/**
	 * List edits only mark the whole state as changed; nothing is sent until apply().
	 */
	public synchronized void clear () {
		myIds = new ArrayList();
		invalidate();
	}


	public synchronized void add(String id) {
		myIds.add(id);
		invalidate();
	}


	public synchronized void addAt(String id, int index) {
		myIds.add(index, id);
		invalidate();
	}


	public synchronized void remove(String id) {
		int index = myIds.indexOf(id);
		if (index == -1) {
			D.severe("LocationManager, index not found, id=" + id);
			return;
		}
		myIds.remove(index);
		invalidate();
	}


	public synchronized String getSelectedId() {
		return mySelectedId;
	}


	/**
	 * Compares string references, not contents, so passing an equal but distinct string still
	 * flags the selection.
	 */
	public synchronized void setSelectedId(String value) {
		if (mySelectedId != value) {
			mySelectedId = value;
			requestDelta().selection = true;
		}
	}


	/**
	 * Home and selected ids are kept only when the collection already has a record for them. The
	 * selected id is checked through resolveId but stored unresolved, so ID_HOME stays a pseudo
	 * id. Listed ids are normalized, e.g. "123" becomes "gn:123". The method ends with the whole
	 * state flagged and ready set, without calling apply().
	 */
	public synchronized void readJson(JSONObject json) throws JSONException {
		if (json == null) return;
		
		myHomeId = null;
		mySelectedId = null;

		myIsGeoLocationEnabled = JsonUtil.getBoolean(json, "geoLocationEnabled", false);
		JSONObject glj = null;
		if (json.has("geoLocation")) {
			glj = json.getJSONObject("geoLocation");
		}
		JSONObject lastGlj = null;
		if (json.has("lastGeoLocation")) {
			lastGlj = json.getJSONObject("lastGeoLocation");
		}
		// GeoLocationInfo is left as it is when neither key is present.
		if (glj != null || lastGlj != null) {
			myGeoLocationInfo.readJson(glj, lastGlj); 
		}
		
		myIds = new ArrayList();

		JSONArray arr = JsonUtil.toArray(json.get("location"));
		for (int i = 0; i < arr.length(); i++) {
			JSONObject locationJson = arr.getJSONObject(i);
			String id = JsonUtil.getAttribute(locationJson, "id");
			id = LocationUtil.normalizeId(id);
			myIds.add(id);
		}
		
		
		String homeId = JsonUtil.getAttribute(json, "homeLocationId");
		if (homeId != null) {
			LocationInfoCollection lic = LocationInfoCollection.geti();
			LocationInfo locationInfo = lic.get(homeId);
			if (locationInfo != null) {
				setHomeId(homeId);
			} else {
				D.severe("home not found in LocationInfoCollection, homeId=" + homeId);
			}
		}
		
		String _selectedId = JsonUtil.getAttribute(json, "selectedId");
		if (_selectedId != null) {
			String resolvedSelectedId = resolveId(_selectedId);
			LocationInfoCollection lic = LocationInfoCollection.geti();
			LocationInfo locationInfo = lic.get(resolvedSelectedId);
			if (locationInfo != null) {
				mySelectedId = _selectedId;
			} else {
				D.severe("selectedId not found in LocationInfoCollection, resolvedSelectedId=" + resolvedSelectedId);
			}		
		}
		
		myDelta = requestDelta();
		myDelta.all = true;
		myIsReady = true;
	}

	/**
	 * True once the locations are known: read from the options or the first location detected.
	 */
	public synchronized boolean isReady() {
		return myIsReady;
	}

	/**
	 * The first location is home; true when it is the selected one.
	 */
	public synchronized boolean isFirstLocation() {
		return Location.ID_HOME.equals(mySelectedId);
	}

	public synchronized void setFirstLocationSelected() {
		setSelectedId(Location.ID_HOME);
		apply();
	}


	public synchronized void writeJson(JSONObject o) throws JSONException {
		JsonUtil.setAttribute(o, "geoLocationEnabled", myIsGeoLocationEnabled);
		JsonUtil.setAttribute(o, "homeLocationId", myHomeId);

		JsonUtil.setAttribute(o, "selectedId", mySelectedId);
		
		JSONObject emptyJson = new JSONObject();
		myGeoLocationInfo.writeJson(emptyJson);
		o.put("geoLocation", emptyJson);
		
		JSONArray jarr = new JSONArray();
		o.put("location", jarr);

		// Ids with no record in the collection are logged and skipped, so the saved list can be
		// shorter than myIds.
		for (int i = 0; i < myIds.size(); i++) {
			String id = (String)myIds.get(i);
			LocationInfo info = LocationInfoCollection.geti().get(id);
			if (info == null) {
				D.severe("LocationManager.write(), LocationInfo missing, id="+id);
				continue;
			}
			JSONObject infoJson = new JSONObject();
			JsonUtil.setAttribute(infoJson, "id", id);
			jarr.put(infoJson);
		}
	}

	public synchronized GeoLocationInfo getGeoLocationInfo() {
		return myGeoLocationInfo;
	}


	/**
	 * Any id other than ID_HOME is just normalized. For ID_HOME with geo-location enabled but no
	 * geo id yet, no home id and ids ["gn:1","gn:2"], the result is "gn:1"; with an empty list it
	 * falls back to the fixed default id.
	 */
	public synchronized String resolveId (String id) {
		if (id == null) return null;
		if (!Location.ID_HOME.equals(id)) {
			return LocationUtil.normalizeId(id);
		}
		if (myIsGeoLocationEnabled) {
			String geoLocationId = myGeoLocationInfo.getLocationId();
			if (geoLocationId != null) return geoLocationId;
		}
		if (myHomeId != null) {
			return myHomeId;
		}
		if (myIds.size() == 0) return "5128581";
		return (String)myIds.get(0);
	}

	public synchronized String getSafeHomeId() {
		return resolveId(Location.ID_HOME);
	}

	public synchronized String getHomeId() {
		return myHomeId;
	}


	public synchronized void setHomeId(String value) {
		if (myHomeId != value) {
			myHomeId = value;
			requestDelta().home = true;
		}
	}


	public synchronized String getLastGeoLocationId() {
		return myGeoLocationInfo.getLocationId();
	}
	
	/**
	 * Flags home because resolving ID_HOME depends on this flag, then attaches or detaches the
	 * monitor listener.
	 */
	public synchronized void setGeoLocationEnabled(boolean value) {
		if (myIsGeoLocationEnabled != value) {
			myIsGeoLocationEnabled = value;		
			requestDelta().home = true;
			updateGeoLocationWatching();
		}
	}

	public synchronized boolean isGeoLocationEnabled() {
		return myIsGeoLocationEnabled;
	}
	
	/**
	 * Returns false when nothing is pending. The delta is cleared before dispatch, so changes made
	 * by listeners form a new delta. When called from another thread, the event is queued and runs
	 * later on the main thread.
	 */
	public synchronized boolean apply () {
		IThreadController mainThread = RsSystemContext.geti().mainThreadController;
		if (myDelta == null) return false;
		final DeltaEvent e = new DeltaEvent("change", myDelta);
		myDelta = null;
		if (Thread.currentThread() == mainThread.getThread()) {
			onChange.dispatch(e);
		} else mainThread.queueEvent(new Runnable() {
			@Override
			public void run() {
				onChange.dispatch(e);
			}
		});
		return true;
	}
	

	/**
	 * Puts the detected id first unless it is already listed, selects the home pseudo id and makes
	 * the detected id home; with null info the home id becomes null. Sets ready but does not call
	 * apply().
	 */
	public void addFirstAutoDetectedLocation (LocationInfo info) {
		String id = null;
		if (info != null) {
			info.setIsAutoDetected(true);
			id = info.getId();
			if (!have(id)) addAt(id, 0);
		}
		setSelectedId(Location.ID_HOME);
		myIsReady = true;
		setHomeId(id);
	}

	public synchronized LocationManagerDelta requestDelta() {
		if (myDelta == null) myDelta = new LocationManagerDelta();
		return myDelta;
	}

	public synchronized void invalidate () {
		requestDelta().all = true;
	}
	
	public GeoLocationMonitor getGeoLocationMonitor () {
		return myGeoLocationMonitor;
	}


	/**
	 * Uses a plain equals lookup, and add does not normalize, so "123" and "gn:123" count as
	 * different ids.
	 */
	public synchronized boolean have(String id) {
		int index = myIds.indexOf(id);
		return index != -1;
	}


	public synchronized int indexOf(String id) {
		return myIds.indexOf(id);
	}
}
