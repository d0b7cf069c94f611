/*
 * Keeps one location's server-supplied details (id, name, path, coordinates, time zone, season
 * map, ICAO code, yrno path and digest) together with the chosen current and forecast provider ids
 * and a station. Either a JSON object or a DOM element fills in the details through the two
 * readServerNode overloads. readJson also takes the provider ids and station, and writeJson writes
 * the same set back under the JSON key names that readJson reads. Every public method locks the
 * instance. Changing a provider or the station raises an invalid flag that stays set until apply()
 * is called.
 */
package yo.lib.model.location;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import rs.lib.D;
import rs.lib.astro.EarthPosition;
import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;
import rs.lib.xml.XmlUtil;

import yo.lib.model.location.climate.SeasonMap;

/**
 * Location fields from the server response, plus the chosen providers and station.
 *
 */
public class ServerLocationInfo {
	private String myId;
	private String myName;
	private String myPath;
	private String myIcao;
	private String myYrnoPath;
	/**
	 * Starts at 0; reads replace it only when the source has a parsable time zone.
	 */
	private float myTimeZone;
	private EarthPosition myEarthPosition;
	private SeasonMap mySeasonMap;
	private String myDigest;
	private String myCurrentProviderId;
	private String myForecastProviderId;
	private StationInfo myStationInfo;

	private boolean myIsInvalid;

    public ServerLocationInfo() {
    	this((JSONObject)null);
    }

	public ServerLocationInfo(JSONObject json) {
		if(json != null)
			readServerNode(json);
	}
	
	public ServerLocationInfo(Element serverNode) {
		if (serverNode != null) {
			readServerNode(serverNode);
		}
	}

	synchronized public String getId() {
		return myId;
	}

	synchronized public String getName() {
		return myName;
	}

	synchronized public String getPath() {
		return myPath;
	}

	synchronized public String getIcao() {
		return myIcao;
	}
	
	synchronized public void setIcao (String icao)
	{
		if (myIcao != icao) myIcao = icao;
	}

	synchronized public String getYrnoPath() {
		return myYrnoPath;
	}

	synchronized public EarthPosition getEarthPosition() {
		return myEarthPosition;
	}

	synchronized public float getTimeZone() {
		return myTimeZone;
	}
	
	synchronized public void setTimeZone (float timeZone) {
		myTimeZone = timeZone;
	}

	synchronized public String getDigest() {
		return myDigest;
	}

	synchronized public SeasonMap getSeasonMap() {
		return mySeasonMap;
	}
	
	synchronized public boolean isComplete() {
		return !Float.isNaN(getTimeZone())
		&& getName() != null
		&& getEarthPosition() != null
		&& getSeasonMap() != null;
	}

	/**
	 * Returns false and stops when latitude or longitude is missing, after id, name and path have
	 * already been overwritten; position, time zone, season map, ICAO, yrno path and digest then
	 * keep their earlier values.
	 */
	synchronized public boolean readServerNode(JSONObject json) {
		myId  = LocationUtil.normalizeId(JsonUtil.getAttribute(json, "id"));
		myName = JsonUtil.getAttribute(json, "name");
		myPath = JsonUtil.getAttribute(json, "path");
		
		
		float lat = JsonUtil.getFloat(json, "latitude");
		float lon = JsonUtil.getFloat(json, "longitude");
		if (Float.isNaN(lat) || Float.isNaN(lon)) 
			return false;
		
		myEarthPosition = new EarthPosition(lat, lon);
		
		
		// A missing or unparsable time zone keeps the current value instead of clearing it.
		float timeZone = TimeUtil.parseTimeInterval(JsonUtil.getAttribute(json, "e_time_zone"));
		if (!Float.isNaN(timeZone)) myTimeZone = timeZone;

		// The default map depends on the hemisphere, so it can only be chosen after
		// myEarthPosition is set above.
		String seasonMapDefinition = JsonUtil.getAttribute(json, "season_map");
		if (seasonMapDefinition == null) {
			seasonMapDefinition = getDefaultSeasonMapText();
		}
		mySeasonMap = new SeasonMap(seasonMapDefinition);
		
		myIcao = JsonUtil.getAttribute(json, "icao_id");
		// Falls back to the "icao" key and logs when neither key is present, leaving the field
		// null.
		if (myIcao == null) {
			myIcao = JsonUtil.getAttribute(json, "icao");
			if (myIcao == null) D.severe("ServerLocationInfo.readServerNode(), icao is null");
		}
		
		myYrnoPath = JsonUtil.getAttribute(json, "yrno_path");

		myDigest = JsonUtil.getAttribute(json, "e_digest");

		return true;
	}

	/**
	 * Same steps as the JSON overload, but for several values a second attribute name is tried
	 * when the first is absent: lat/lon, timeZone, seasonMap, icao and digest. No log is written
	 * when both ICAO names are missing.
	 */
	synchronized public boolean readServerNode(Element domNode) {
		myId  = LocationUtil.normalizeId(XmlUtil.getAttribute(domNode, "id"));
		myName = XmlUtil.getAttribute(domNode, "name");
		myPath = XmlUtil.getAttribute(domNode, "path");

		float lat = XmlUtil.getNumber(domNode, "latitude");
		float lon = XmlUtil.getNumber(domNode, "longitude");
		// Both short names are read together when either long one is missing, e.g. latitude
		// present but longitude absent reads lat and lon instead.
		if (Float.isNaN(lat) || Float.isNaN(lon)) {
			lat = XmlUtil.getNumber(domNode, "lat");
			lon = XmlUtil.getNumber(domNode, "lon");
		}
		if (Float.isNaN(lat) || Float.isNaN(lon)) {
			return false;
		}
		myEarthPosition = new EarthPosition(lat, lon);
		
		float timeZone = TimeUtil.parseTimeInterval(XmlUtil.getAttribute(domNode, "e_time_zone"));
		if(Float.isNaN(timeZone)) timeZone = TimeUtil.parseTimeInterval(XmlUtil.getAttribute(domNode, "timeZone"));
		if (!Float.isNaN(timeZone)) myTimeZone = timeZone;
		
		String seasonMapDefinition = XmlUtil.getAttribute(domNode, "season_map");
		if (seasonMapDefinition == null) {
			seasonMapDefinition = XmlUtil.getAttribute(domNode, "seasonMap");
		}
		if (seasonMapDefinition == null) {
			seasonMapDefinition = getDefaultSeasonMapText();
		}
		mySeasonMap = new SeasonMap(seasonMapDefinition);
		
		myIcao = XmlUtil.getAttribute(domNode, "icao_id");
		myYrnoPath = XmlUtil.getAttribute(domNode, "yrno_path");
		
		if (myIcao == null) myIcao = XmlUtil.getAttribute(domNode, "icao");

		myDigest = XmlUtil.getAttribute(domNode, "e_digest");
		if (myDigest == null) myDigest = XmlUtil.getAttribute(domNode, "digest");

		return true;
	}

	/**
	 * The provider ids and station are read even when readServerNode returns false; the station
	 * becomes whatever StationInfo.fromJson gives, which is null when the station lacks latitude
	 * or longitude. Unlike the setters, this raises no invalid flag.
	 */
	synchronized public boolean readJson(JSONObject json) {
		boolean b = readServerNode(json);
		myCurrentProviderId = JsonUtil.getAttribute(json, "currentProviderId");
		myForecastProviderId = JsonUtil.getAttribute(json, "forecastProviderId");
		myStationInfo = StationInfo.fromJson(JsonUtil.getJson(json, "station"));

		return b;
	}

	/**
	 * Expects a season map to be present, as after a successful read, because its toString is
	 * called without a check. Coordinates are written as decimal strings.
	 */
	synchronized public void writeJson(JSONObject json) throws JSONException {
		JsonUtil.setAttribute(json, "id", myId);
		JsonUtil.setAttribute(json, "name", myName);
		JsonUtil.setAttribute(json, "path", myPath);
		EarthPosition position = myEarthPosition;
		if (position != null) {
			json.put("latitude", Double.toString(position.getLatitude()));
			json.put("longitude", Double.toString(position.getLongitude()));
		}
		JsonUtil.setAttribute(json, "e_time_zone", TimeUtil.formatIsoTimeInterval(getTimeZone()));
		JsonUtil.setAttribute(json, "season_map", mySeasonMap.toString());
		JsonUtil.setAttribute(json, "icao_id", myIcao);
		JsonUtil.setAttribute(json, "yrno_path", myYrnoPath);
		JsonUtil.setAttribute(json, "e_digest", myDigest);
		JsonUtil.setAttribute(json, "currentProviderId", myCurrentProviderId);
		JsonUtil.setAttribute(json, "forecastProviderId", myForecastProviderId);
		if (myStationInfo != null) {
			JSONObject stationJson = JsonUtil.requestEmptyNode(json, "station");
			myStationInfo.writeJson(stationJson);
		}
	}

	/**
	 * Latitude 0 counts as northern. Example: latitude -33.9 selects the second string, where
	 * 03.10 starts autumn instead of spring. myEarthPosition must already be set.
	 */
	private String getDefaultSeasonMapText() {
		boolean northHemi = getEarthPosition().getLatitude() >= 0;
		String s;
		if (northHemi) {
			s = "03.10:spring/06.01:summer/10.01:autumn/11.05:winter";
		}
		else
		{
			s = "03.10:autumn/06.01:winter/08.01:spring/11.05:summer";
		}
		return s;
	}

	
	/**
	 * Compared by value through RsUtil.equal, so setting the same id again leaves the flag
	 * untouched.
	 */
	synchronized public void setCurrentProviderId(String id) {
		if (!RsUtil.equal(myCurrentProviderId, id)) {
			myCurrentProviderId = id;
			myIsInvalid = true;
		}
	}
	
	synchronized public String getCurrentProviderId() {
		return myCurrentProviderId;
	}
	
	synchronized public void setForecastProviderId(String id) {
		if (!RsUtil.equal(myForecastProviderId, id)) {
			myForecastProviderId = id;
			myIsInvalid = true;
		}
	}
	
	synchronized public String getForecastProviderId() {
		return myForecastProviderId;
	}
	
	synchronized public StationInfo getStationInfo() {
		return myStationInfo;
	}
	
	synchronized public void setStationInfo(StationInfo value) {
		// Only an id change counts: a different object with the same id is ignored, which leaves
		// the old object stored and the flag unchanged. Switching to or from null always replaces
		// the station and raises the flag.
		if (myStationInfo == value) return;
		if (myStationInfo == null || value == null || !RsUtil.equal(myStationInfo.getId(), value.getId())) {
			myStationInfo = value;
			myIsInvalid = true;
		}
	}
	
	synchronized public boolean isInvalid() {
		return myIsInvalid;
	}
	
	synchronized public void apply() {
		myIsInvalid = false;
	}
}
