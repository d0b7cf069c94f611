/*
 * Keeps downloaded weather for all locations in one JSON tree, locations/<id>/weather/<requestId>,
 * and writes it to a disk file when the data is validated. A finished load task is merged through
 * update(). It refreshes the location's server info and may adjust the global GMT correction once.
 * It then stores either the response's weather node or an error node, stamped with provider,
 * station and download time, and invalidates. Replacing the tree through setJson() suppresses
 * saving while it runs and then notifies the weather manager.
 */
package yo.lib.model.weather;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonData;
import rs.lib.json.JsonDiskSaveTask;
import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.location.ServerLocationInfo;
import yo.lib.model.location.StationInfo;

public class WeatherCache extends JsonData {
	
	public String path = null;
	private static boolean ourLocalGmtCorrectionUpdated = false;
	/**
	 * True while setJson() runs, so validation caused by replacing the tree does not save the data
	 * that was just read.
	 */
	private boolean mySaveLock;

	public WeatherCache() {
		myJson = new JSONObject(); 
	}
	
	/**
	 * Each validation saves unless the lock is set. The save runs as a separate JsonDiskSaveTask.
	 */
	@Override
	protected void doValidate() {
		super.doValidate();
		if (!mySaveLock)
			save();
	}
	
	private void save() {
		if (path == null) {
			D.severe("WeatherCache.save(), path missing, skipped");
			return;
		}

		new JsonDiskSaveTask(path, myJson).start();
	}

	@Override
	public void setJson(JSONObject json) {
		mySaveLock = true;
		super.setJson(json);
		mySaveLock = false;
		WeatherManager.geti().onWeatherCacheLoad();
	}

	/**
	 * Returns null both on success and when the file does not exist yet. Returns an Error when the
	 * path is unset or the file can't be parsed.
	 */
	public Error load() {
		if (path == null) {
			D.severe("WeatherCache.load(), path missing, skipped");
			return new Error("path missing");
		}

		File f = new File(path);
		if (!f.exists())
			return null;

		JSONObject json = null;
		try {
			json = JsonUtil.load(f);
		}
		// JsonUtil.load rethrows IOException and JSONException undeclared.
		catch (Exception e) { }

		if (json == null)
			return new Error("XML load error");

		setJson(json);
		apply();

		return null;
	}
	
	
	/**
	 * Order matters here: server info and the GMT correction are updated from the raw result
	 * before the node is written.
	 */
	public void update(WeatherLoadTask loadTask) {
		WeatherRequest request = loadTask.getRequest();
		String locationId = request.locationId;
		String requestId = request.requestId;

        JSONObject result = loadTask.getJson();
        
        updateServerLocationInfo(request, result); // set providerId, and stationId for current
        if ( RsUtil.equal(requestId, "current") ) {
        	updateLocalGmtCorrection(result);
        }
        
        try {
        	Exception error = loadTask.getError();
        	JSONObject requestNode;
        	// On failure the existing node is kept, or created if needed, and only an "error"
        	// child is added, so earlier weather data stays available.
        	if ( error != null ) {
    	        requestNode = getRequestNode(locationId, requestId, true);
        		requestNode.put("error", createErrorNode(error));
        	}
        	else {
    	        // The weather subtree is deep-cloned before storing, so the cache keeps its own
    	        // copy rather than the response object.
    	        requestNode = JsonUtil.deepClone(JsonUtil.getJson(result, "weather"));
    	        requestNode.put("nextUpdateSec", result.getString("nextUpdateSec"));
    	        setNode(locationId, requestId, requestNode);
    	        
    	        JSONObject httpHeaders = JsonUtil.getJson(result, "httpHeaders");
    	        // setNode() has already stored and invalidated the node, so an early return here
    	        // leaves it without headers, provider and download time.
    	        if ( !(httpHeaders != null) ) {
    	        	D.severe("WeatherCache.this.fillResponse(), httpHeaders missing");
    	        	return;
    	        }
    	        
    	        requestNode.put("httpHeaders", JsonUtil.deepClone(httpHeaders));
        	}
	        
	        String providerId = request.providerId;
			requestNode.put("providerId", providerId);
			if (request.stationId != null)
				requestNode.put("stationId", request.stationId);
			
			if ( RsUtil.equal(requestId, "current") ) {
				D.p("WeatherCache.update(), providerId="+providerId+", stationId="+request.stationId+
						", temperature="+JsonUtil.getAttribute(JsonUtil.getJson(requestNode, "temperature"), "value"));
			}
			
			Date gmt = TimeUtil.createGmt();
			// The stored download time is the current GMT in ISO form, which
			// RequestNodeAccess.parseDownloadTimeGmt() reads back.
			String localTime = TimeUtil.formatIsoDateAndTime(gmt, Float.NaN);
			
	        if ( D.TRACE_WEATHER_AUTO_UPDATE ) {
	        	Date parsedDownloadTime = TimeUtil.parseIsoDateAndTime(localTime);
	        	D.p("WeatherCache.update(), gmt="+gmt+", isoGmt=\""+localTime+"\", parsedDownloadTime="+parsedDownloadTime
	        			+", gmt.getHours()="+gmt.getHours());
	        }
	        
			requestNode.put("downloadTime", localTime);
			// Removed first so that a no_cache flag from an earlier download does not persist when
			// this request has none.
			requestNode.remove("noCache");
			String noCache = (String)request.params.get("no_cache");
			
			if (noCache != null) {
				requestNode.put("noCache", noCache);
			}
        }
        catch (JSONException e) {
	        D.severe(e);
        }
        
		invalidate();
	}

	public void setNode(String locationId, String requestId, JSONObject node) {
		locationId = LocationUtil.normalizeId(locationId);
        JSONObject locationNode = getLocationNode(locationId, true);
        JSONObject weatherNode = JsonUtil.getJson(locationNode, "weather", true);
        try {
			weatherNode.put(requestId, node);
		}
		catch (JSONException e) {
			D.severe(e);
		}
        
		invalidate();
	}
	
	
	/**
	 * For "current", the response's provider is stored, and the response's station too when the
	 * request didn't name one. For "forecast", only the provider is stored. The location is
	 * re-applied with a server delta only if the server info changed.
	 */
	private void updateServerLocationInfo(WeatherRequest request, JSONObject result) {
		String locationId = request.locationId;
		String requestId = request.requestId;
        LocationInfoCollection lic = LocationInfoCollection.geti();
        LocationInfo info = lic.get(locationId);
        if ( info == null ) {
        	D.severeStackTrace("WeatherManager.updateLocationInfo(), info missing, id="+locationId);
        	return;
        }

        ServerLocationInfo serverInfo = info.getServerInfo();
        String providerId = JsonUtil.getAttribute(JsonUtil.getJson(result, "weather/provider"), "id");
        
        if (RsUtil.equal("current", requestId)) {
			serverInfo.setCurrentProviderId(providerId);
	        if (request.stationId == null) {
				serverInfo.setStationInfo(StationInfo.fromJson(JsonUtil.getJson(result, "weather/station")));
	        }
		} else if (RsUtil.equal("forecast", requestId)) {
			serverInfo.setForecastProviderId(providerId);
		}
	        
	    if ( serverInfo.isInvalid() ) {
	        serverInfo.apply();
	        info.requestDelta().server = true;
	        info.apply();
	    }
	}

	private JSONObject createErrorNode(Exception error) throws JSONException {
		String errorId = error.getClass().getSimpleName();
		String message = error.getMessage();
		
		JSONObject out = new JSONObject();
		out.put("id", errorId);
		out.put("message", message);
		return out;
	}
	
	/**
	 * canCreate is passed down to each of the three levels, and the location id is normalized
	 * inside getLocationNode().
	 */
	public JSONObject getRequestNode(String locationId, String requestId, boolean canCreate) {
        JSONObject locationNode = getLocationNode(locationId, canCreate);
        JSONObject weatherNode = (JSONObject) JsonUtil.getChild(locationNode, "weather", canCreate);
        JSONObject requestNode = (JSONObject) JsonUtil.getChild(weatherNode, requestId, canCreate);
        return requestNode;
    }

	private JSONObject getLocationNode(String locationId, boolean canCreate) {
		locationId = LocationUtil.normalizeId(locationId);
        JSONObject locationsNode = JsonUtil.getJson(myJson, "locations", canCreate);
        JSONObject locationNode = (JSONObject) JsonUtil.getChild(locationsNode, locationId, canCreate);
		return locationNode;
	}

	@Override
    public JSONObject getJson() {
    	return myJson;
    }

	
	
    /**
     * Ids are removed as given. invalidate() runs whenever the list is non-empty, even if the
     * cache has no locations node.
     */
    public void purgeLocations(ArrayList locations) {
    	JSONObject locationsNode = JsonUtil.getJson(myJson, "locations");
    	boolean changed = false;
    	Iterator iter = locations.iterator();
    	while (iter.hasNext()) {
    		String locationId = (String) iter.next();
			if (locationsNode != null)
				locationsNode.remove(locationId);
	        changed = true;
    	}
        if ( changed )
            invalidate();
	}

	/**
	 * Runs once per process. The static flag is set before the server time is parsed, so a missing
	 * or bad serverTime is not retried.
	 */
	private void updateLocalGmtCorrection(JSONObject result) {
		if ( result == null )
			return;
		
		if ( ourLocalGmtCorrectionUpdated )
			return;
		ourLocalGmtCorrectionUpdated = true;

		Date serverTime = TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(result, "serverTime"));
		if ( serverTime == null )
			return;
		
		Date localGmt = new Date();
		// getTimezoneOffset() is in minutes and positive west of UTC, so adding it turns the local
		// clock reading into GMT wall time.
		localGmt.setTime( localGmt.getTime() + 60000L*localGmt.getTimezoneOffset() );
		D.p("localGmt="+localGmt);
		long serverGMTMinutes = TimeUtil.getMinuteCount(serverTime);
		long localGMTMinutes = TimeUtil.getMinuteCount(localGmt);
		D.p("localGmtMinutes="+localGMTMinutes);
		int delta = (int)(serverGMTMinutes - localGMTMinutes);
		D.p("serverGmt="+serverTime);
		D.p("delta="+delta);

		// The difference is rounded to the nearest 30 minutes: 44 gives 30, 46 gives 60 and 14
		// gives 0. The correction changes only when the rounded value differs from the current
		// one.
		int round = Math.round(delta/30f)*30;
		D.p("delta rounded="+round);

		if ( TimeUtil.getLocalGmtCorrectionMinutes() != round ) {
			D.severe("Significant GMT difference between this computer and YoWindow server.\n" +
					"delta: "+round+" min, gmt correction: "
					+round+" min\n" +
							"serverGmt="+serverTime+
							"\nlocalGmt="+localGmt);
			TimeUtil.setLocalGmtCorrectionMinutes(round);
		}
    }

}
