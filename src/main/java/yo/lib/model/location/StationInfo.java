/*
 * Holds a station's id, name and position, read from and written to JSON, and marks ids of type
 * pws. Instances come only from fromJson, which yields null when the JSON is null or lacks
 * latitude or longitude.
 */
package yo.lib.model.location;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.astro.EarthPosition;
import rs.lib.event.EventDispatcher;
import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;

/**
 * Stores information about station
 *
 */
public class StationInfo extends EventDispatcher {
	
	public static final String TYPE_PWS = "pws";
	public static final String PWS_PREFIX = TYPE_PWS + ":";
	
	private String myId;
	private String myCleanId = null;
	private String myName;
	private EarthPosition myEarthPosition;
	private boolean myIsPws = false;
	
	private StationInfo () {
	}
	
	public static StationInfo fromJson(JSONObject json) {
		StationInfo r = new StationInfo ();
		boolean ok = r.readJson(json);
		if (!ok) r = null;
		return r;
	}
	
	synchronized public String getName() {
		return myName;
	}
	
	synchronized public void setName(String name) {
		myName = name;
	}
	
	/**
	 * Example: id "ABC" with type "pws" becomes "pws:ABC" with clean id "ABC"; id "pws:ABC" keeps
	 * its id and gets clean id "ABC". An id equal to the current one changes nothing. A null id
	 * must not replace a non-null one, since indexOf is called on it.
	 */
	synchronized private void setId(String id, String type) {
		if (!RsUtil.equal(myId, id)) {
			myId = id;
			int ix = myId.indexOf(PWS_PREFIX);
			myCleanId = myId;
			if (ix != -1) {
				myCleanId = myId.substring(PWS_PREFIX.length());
				myIsPws = true;
			}
			if (RsUtil.equal(type, TYPE_PWS)) {
				myIsPws = true;
				myId = PWS_PREFIX + myId;
			}
		}
	}
	
	synchronized public String getId() {
		return myId;
	}
	
	synchronized public String getCleanId() {
		return myCleanId;
	}
	
	synchronized public EarthPosition getEarthPosition() {
		return myEarthPosition;
	}
	
	/**
	 * Id and name are set before the coordinate check, so a false result leaves them changed;
	 * fromJson then discards the instance.
	 */
	synchronized public boolean readJson(JSONObject json) {
		if (json == null) return false;
		
		setId(JsonUtil.getAttribute(json, "id"), JsonUtil.getAttribute(json, "type"));
		myName = JsonUtil.getAttribute(json, "name");
		float lat = JsonUtil.getFloat(json, "latitude");
		float lon = JsonUtil.getFloat(json, "longitude");
		if (Float.isNaN(lat) || Float.isNaN(lon))
			return false;
		myEarthPosition = new EarthPosition(lat, lon);
		
		return true;
	}
	
	synchronized public void writeJson(JSONObject json) throws JSONException {
		JsonUtil.setAttribute(json, "id", myId);
		JsonUtil.setAttribute(json, "name", myName);
		EarthPosition ep = myEarthPosition;
		if (ep != null) {
			json.put("latitude", Double.toString(ep.getLatitude()));
			json.put("longitude", Double.toString(ep.getLongitude()));
		}
	}
	
	synchronized public boolean isPws () {
		return myIsPws;
	}
	
}
