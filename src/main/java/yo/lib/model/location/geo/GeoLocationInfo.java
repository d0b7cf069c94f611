/*
 * Holds a place's id, coordinates, landscape, current and forecast provider ids and season id, and
 * reports changes in batches. A setter that sees a new value marks a LocationInfoDelta that
 * requestDelta creates on demand. apply() wraps the pending delta in a "change" DeltaEvent, clears
 * it and dispatches it on onChange, so callers make all their sets and then call apply() once.
 * readJson and writeJson move these fields to and from JSON.
 */
package yo.lib.model.location.geo;

import java.io.Serializable;

import org.json.JSONObject;

import rs.lib.event.DeltaEvent;
import rs.lib.event.EventDispatcher;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.location.LocationInfoDelta;

public class GeoLocationInfo extends EventDispatcher implements Serializable {
	private static final long serialVersionUID = 1L;
	private String myLocationId = null;
	private double myLatitude = Double.NaN;
	private double myLongitude = Double.NaN;
	
	/** the landscape providerId */
	private String myLandscapeString;
	
	/** current weather adapter providerId */
	private String myCurrentProviderId;
	
	/** forecast weather adapter providerId */
	private String myForecastProviderId;

	/** season id */
	private String mySeasonId;

	/**
	 * onChange is transient, as is myDelta, so Java serialization writes neither of them.
	 */
	public transient Signal onChange;
	private transient LocationInfoDelta myDelta;
	
	public GeoLocationInfo() {
		onChange = new Signal();
	}
	
	/**
	 * The setters run under this object's lock so the copy lands as one batch, and apply() runs
	 * only after the lock is released.
	 */
	public void read(GeoLocationInfo info) {
		synchronized(this) {
			setLocationId(info.myLocationId);
			setCoordinates(info.myLatitude, info.myLongitude);
			setLandscape(info.myLandscapeString);
			setCurrentProviderId(info.myCurrentProviderId);
			setForecastProviderId(info.myForecastProviderId);
			setSeasonId(info.mySeasonId);
		}
		apply();
	}
	
	public synchronized void setLocationId(String locationId) {
		if (!RsUtil.equal(myLocationId, locationId)) {
			myLocationId = locationId;
			requestDelta().all = true;
		}
	}
	
	public synchronized String getLocationId() {
		return myLocationId;
	}
	
	/**
	 * Creates a delta without setting any flag on it. Because NaN != NaN, passing NaN coordinates
	 * counts as a change every time.
	 */
	public synchronized void setCoordinates(double latitude, double longitude) {
		if (myLatitude != latitude || myLongitude != longitude) {
			myLatitude = latitude;
			myLongitude = longitude;
			
			requestDelta();
		}
	}
	
	public synchronized double getLatitude() {
		return myLatitude;
	}
	
	public synchronized double getLongitude() {
		return myLongitude;
	}
	
	public synchronized void setLandscape(String value) {
		if (!RsUtil.equal(myLandscapeString, value)) {
			myLandscapeString = value;
			requestDelta().landscape = true;
		}
	}
	
	public synchronized String getLandscape() {
		return myLandscapeString;
	}
	
	/**
	 * The delta is taken and cleared under the lock, but the event is dispatched outside it. As a
	 * result, listeners do not run while holding this object's monitor.
	 */
	public void apply() {
		if (myDelta != null) {
			DeltaEvent e;
			
			synchronized(this) {
				e = new DeltaEvent("change", myDelta);
				myDelta = null;
			}
			
			onChange.dispatch(e);
		}
	}
	
	public synchronized LocationInfoDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new LocationInfoDelta();
		}
		return myDelta;
	}
	
	/**
	 * Fields are assigned directly, so only a coordinate change creates a delta. Coordinates,
	 * locationId and seasonId come from jLocation when it is given, and from jLocationInfo
	 * otherwise. locationId is replaced only when neither coordinate is NaN. Returns false only
	 * for a null jLocationInfo.
	 */
	public synchronized boolean readJson(JSONObject jLocationInfo, JSONObject jLocation) {
		if (jLocationInfo == null) return false;
		
		myLandscapeString = JsonUtil.getAttribute(jLocationInfo, "landscape");
		myCurrentProviderId = JsonUtil.getAttribute(jLocationInfo, "currentProviderId");
		myForecastProviderId = JsonUtil.getAttribute(jLocationInfo, "forecastProviderId");
		
		JSONObject jLoc = (jLocation != null) ? jLocation : jLocationInfo;
		double lat = JsonUtil.getDouble(jLoc, "latitude");
		double lon = JsonUtil.getDouble(jLoc, "longitude");
		if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
			setCoordinates(lat, lon);
			myLocationId = JsonUtil.getAttribute(jLoc, "locationId");
		}
		
		mySeasonId = JsonUtil.getAttribute(jLoc, "seasonId");
		
		return true;
	}
	
	public synchronized void writeJson(JSONObject jo) {
		JsonUtil.setAttribute(jo, "latitude", myLatitude);
		JsonUtil.setAttribute(jo, "longitude", myLongitude);
		JsonUtil.setAttribute(jo, "locationId", myLocationId);
		JsonUtil.setAttribute(jo, "landscape", myLandscapeString);
		JsonUtil.setAttribute(jo, "currentProviderId", myCurrentProviderId);
		JsonUtil.setAttribute(jo, "forecastProviderId", myForecastProviderId);
		JsonUtil.setAttribute(jo, "seasonId", mySeasonId);
	}

	public synchronized void setCurrentProviderId(String value) {
		if (!RsUtil.equal(myCurrentProviderId, value)) {
			myCurrentProviderId = value;
			requestDelta().all = true;
		}
	}
	
	public synchronized String getCurrentProviderId() {
		return myCurrentProviderId;
	}
	
	public synchronized void setForecastProviderId(String value) {
		if (!RsUtil.equal(myForecastProviderId, value)) {
			myForecastProviderId = value;
			requestDelta().all = true;
		}
	}
	
	public synchronized String getForecastProviderId() {
		return myForecastProviderId;
	}
	
	public String getSeasonId() {
		return mySeasonId;
	}
	
	/**
	 * Unlike the other setters, this one is not synchronized and marks all even when the value is
	 * unchanged.
	 */
	public void setSeasonId(String value) {
		mySeasonId = value;
		requestDelta().all = true;
	}
	
	public synchronized String toString() {
		
		return
			"locatoinId=" + myLocationId +
			" latitude=" + myLatitude +
			"\n longitude=" + myLongitude +
			"\n landscape=" + getLandscape() +
			"\ncurrentProviderId=" + myCurrentProviderId +
			"\nforecastProviderId=" + myForecastProviderId +
			"\nseasonId=" + mySeasonId;
	}
}
