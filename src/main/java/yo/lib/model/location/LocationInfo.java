/*
 * Holds one location's settings as a server record plus local overrides for name, ICAO code,
 * landscape, provider ids, season and station. Getters either delegate to the ServerLocationInfo
 * or prefer a local value over the server's. Setters mark flags on one pending LocationInfoDelta,
 * and apply() later sends it on onChange as a single "change" event and clears it, so several
 * edits between applies arrive together. readJson and writeJson persist the local fields at the
 * top level and the server record in a nested "server" object.
 */
package yo.lib.model.location;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.astro.EarthPosition;
import rs.lib.event.DeltaEvent;
import rs.lib.event.EventDispatcher;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.location.climate.SeasonMap;

public class LocationInfo extends EventDispatcher {
	/**
	 * May be null when constructed with null. isComplete() tests this, and the delegating getters
	 * assume it is set. readJson creates one when it is missing.
	 */
	private ServerLocationInfo myServerInfo;
	public Signal onChange;
	private boolean myIsAutoDetected;

	private String myName;

	private String myIcao;

	private String myLandscapeString;

	private String myCountryId;

	private String myForecastProviderId;
	private String myCurrentProviderId;
	/**
	 * Pending change flags since the last apply(); null when nothing has changed.
	 */
	private LocationInfoDelta myDelta;
	private String mySeasonId;
	private StationInfo myStationInfo;

	private int myTrafficSide;


	public LocationInfo (ServerLocationInfo serverLocationInfo) {
		myServerInfo = serverLocationInfo;
		onChange = new Signal();
	}

	

	public synchronized ServerLocationInfo getServerInfo () {
		return myServerInfo;
	}

	
	public synchronized boolean isComplete() {
		return myServerInfo != null;
	}
	

	public synchronized String getId () {
		return myServerInfo.getId();
	}

	/**
	 * Records no delta, so listeners are not told about this flag.
	 */
	public synchronized void setIsAutoDetected(boolean value) {
		if (myIsAutoDetected != value) {
			myIsAutoDetected = value;
		}
	}

	public synchronized boolean isAutoDetected() {
		return myIsAutoDetected;
	}

	public synchronized String getName () {
		return myName != null ? myName : myServerInfo.getName();
	}
    
	public synchronized void setName(String value) {
		myName = value;
		requestDelta().all = true;
	}
	
	public synchronized void setIcao(String value) {
		myIcao = value;
		requestDelta().all = true;
	}
	
	/**
	 * The local override wins. getIcao returns only the override, which may be null.
	 */
	public synchronized String getResolvedIcao() {
		return myIcao != null ? myIcao : myServerInfo.getIcao();
	}

	public synchronized String getIcao() {
		return myIcao;
	}
	public synchronized String getPath () {
		return myServerInfo.getPath();
	}
	public synchronized String getYrnoPath () {
		return myServerInfo.getYrnoPath();
	}

	public synchronized EarthPosition getEarthPosition () {
		return myServerInfo.getEarthPosition();
	}
	
	public synchronized float getTimeZone () {
		return myServerInfo.getTimeZone();
	}

	public synchronized SeasonMap getSeasonMap() {
		return myServerInfo.getSeasonMap();
	}
	

	public synchronized void setLandscape (String value) {
		myLandscapeString = value;
		requestDelta().landscape = true;
	}

	public synchronized String getLandscape () {
		return myLandscapeString;
	}

	/**
	 * A NaN time zone means it is unknown, and then no local time is returned.
	 */
	public synchronized Date getTime () {
		float tz = myServerInfo.getTimeZone();
		if (Float.isNaN(tz)) return null;

		Date currentTime = new Date();
		Date time = TimeUtil.toLocalTime(currentTime, tz);
		return time;
	}
	
	/**
	 * Takes the part of the path before the first slash and caches it, e.g. path "12/34" gives
	 * "12". Without a slash it logs and returns null, and nothing is cached, so the next call
	 * tries again.
	 */
	public synchronized String getCountryId() {
		if (myCountryId != null) return myCountryId;
		
		int slashIndex = getPath() != null ? getPath().indexOf("/") : -1;
		if (slashIndex == -1) {
			D.severe("LocationInfo.getCountryId(), country id missing");
			return null;
		}
		
		myCountryId = getPath().substring(0, slashIndex);
		return myCountryId;
	}
	
	public synchronized boolean isUsa() {
		return RsUtil.equal(getCountryId(), "6252001");
	}


	public synchronized boolean isCis() {
		String countryId = getCountryId();
		return RsUtil.equal(countryId, "2017370") || RsUtil.equal(countryId, "690791") ||
			   RsUtil.equal(countryId, "630336") || RsUtil.equal(countryId, "1522867");
	}

	public synchronized void setCurrentProviderId(String value) {
		if (RsUtil.equal(myCurrentProviderId, value)) return;
		
		myCurrentProviderId = value;
		requestDelta().all = true;
	}

	public synchronized String getCurrentProviderId() {
		return myCurrentProviderId;
	}
	
	public synchronized void setForecastProviderId(String value) {
		if (RsUtil.equal(myForecastProviderId, value)) return;
		
		myForecastProviderId = value;
		requestDelta().all = true;
	}

	public synchronized String getForecastProviderId() {
		return myForecastProviderId;
	}


	public String getSeasonId() {
		return mySeasonId;
	}


	public void setSeasonId(String seasonId) {
		mySeasonId = seasonId;
	}


	public StationInfo getStationInfo() {
		return myStationInfo;
	}


	/**
	 * Compares references, so an equal but distinct StationInfo still counts as a change.
	 */
	public void setStationInfo(StationInfo value) {
		
		if (myStationInfo != value) {
			myStationInfo = value;
			requestDelta().stationInfo = true;
			return;
		}
		
	}
	/**
	 * Zero means not yet computed. The result is 2 by default, or 1 when the bare country number
	 * is in LEFT_HAND_TRAFFIC_COUNTRIES, and it is cached for later calls.
	 */
	public int getTrafficSide() {
		if (myTrafficSide != 0) {
			return myTrafficSide;
		}
		String countryNumber = LocationUtil.idToNumber(getCountryId());
		// 2 - right-hand traffic, 1 - left-hand traffic
		myTrafficSide = 2;
		List list = Arrays.asList(LocationConstants.LEFT_HAND_TRAFFIC_COUNTRIES);
		if (list.contains(countryNumber)) {
			myTrafficSide = 1;
		}
		return myTrafficSide;
		
	}


	/**
	 * The delta is taken and cleared under the lock but dispatched outside it, so listeners may
	 * call back into this object. Setters that run after the snapshot start a fresh delta for the
	 * next apply().
	 */
	public void apply() {
		if (myDelta == null) return;
		DeltaEvent e;
		synchronized (this) {
			e = new DeltaEvent("change", myDelta);
			myDelta = null;
		}
		onChange.dispatch(e);
	}

	public synchronized LocationInfoDelta requestDelta() {
		if (myDelta == null) myDelta = new LocationInfoDelta();
		return myDelta;
	}


	/**
	 * Returns false as soon as the server part fails to read, leaving the local fields unchanged.
	 * On success the local fields are read and the whole record is flagged as changed, but the
	 * caller must still call apply().
	 */
	public synchronized boolean readJson(JSONObject obj) {
		if (myServerInfo == null) myServerInfo = new ServerLocationInfo();
		JSONObject serverJson = (JSONObject) JsonUtil.getChild(obj, "server", false);
		boolean done = myServerInfo.readJson(serverJson);
		if (!done) return false;

		myIsAutoDetected = JsonUtil.getBoolean(obj, "auto", false);
		myName = JsonUtil.getAttribute(obj, "name");
		myIcao = JsonUtil.getAttribute(obj, "icao");
		myLandscapeString = JsonUtil.getAttribute(obj, "landscape");
		
		myCurrentProviderId = JsonUtil.getAttribute(obj, "currentProviderId");
		myForecastProviderId = JsonUtil.getAttribute(obj, "forecastProviderId");
		mySeasonId = JsonUtil.getAttribute(obj, "seasonId");
		
		//stationInfo
		myStationInfo = StationInfo.fromJson(JsonUtil.getJson(obj, "station"));

		requestDelta().all = true;
		return true;
	}


	/**
	 * "auto" is written only when true, which matches readJson defaulting it to false. "station"
	 * is written only when a station is set. Server info must exist.
	 */
	public synchronized void writeJson(JSONObject obj) throws JSONException {
		JSONObject childJson = (JSONObject) JsonUtil.getChild(obj, "server", true);
		myServerInfo.writeJson(childJson);
		if (myIsAutoDetected) JsonUtil.setAttribute(obj, "auto", "true");
		JsonUtil.setAttribute(obj, "name", myName);
		JsonUtil.setAttribute(obj, "icao", myIcao);
		JsonUtil.setAttribute(obj, "landscape", myLandscapeString);
		
		JsonUtil.setAttribute(obj, "currentProviderId", myCurrentProviderId);
		JsonUtil.setAttribute(obj, "forecastProviderId", myForecastProviderId);
		JsonUtil.setAttribute(obj, "seasonId", mySeasonId);
		if (myStationInfo != null) {
			JSONObject stationObj = JsonUtil.requestEmptyNode(obj, "station");
			myStationInfo.writeJson(stationObj);
		}
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name  \"").append(getName()).append("\"\n");
		sb.append("coordinates=").append(getEarthPosition()).append("\n");
		sb.append("timeZone=").append(getTimeZone()).append("\n");
		sb.append("time=").append(getTime()).append("\n");
		sb.append("sm=").append(getSeasonMap()).append("\n");
		sb.append("icao=").append(getResolvedIcao()).append("\n");
		sb.append("path=").append(getPath()).append("\n");
		sb.append("server.digest=").append(getServerInfo().getDigest()).append("\n");
		sb.append("landscape=").append(getLandscape()).append("\n");
		sb.append("currentProviderId=").append(myCurrentProviderId).append("\n");
		sb.append("forecastProviderId=").append(myForecastProviderId);
		return sb.toString();
	}
}
