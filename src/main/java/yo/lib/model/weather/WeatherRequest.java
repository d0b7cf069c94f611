/*
 * Describes one weather load: a normalized location id, the request kind such as current or
 * forecast, optional provider and station, extra query params, and flags that WeatherLoadTask
 * turns into cache behaviour. ignoreLocalCache makes the task load regardless of the cached node's
 * age, forceUpdate adds force_update=true and a no_cache value to the URL, and noCache adds only
 * no_cache.
 */
package yo.lib.model.weather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.D;
import rs.lib.util.RsUtil;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.location.ServerLocationInfo;

public class WeatherRequest {

	public static final String CURRENT = "current";
	public static final String FORECAST = "forecast";
	public static final String ALL = "*";

	public static final String PROVIDER_DEFAULT = "default";
	public static final String PROVIDER_METNO = "yrno";
	public static final String PROVIDER_OWM = "owm";
    public static final String PROVIDER_METAR = "metar";
    public static final String PROVIDER_NWS = "nws";
    public static final String PROVIDER_WUNDERGROUND = "wunderground";

	/**
	 * Lists the two concrete request kinds; ALL is not in it.
	 */
	public static final List WEATHER_REQUESTS = new ArrayList(Arrays.asList(CURRENT, FORECAST));

	public WeatherRequest(String locationId, String requestId) {
		// Normalizing first makes the stored id and the LocationInfoCollection lookup use the same
		// form.
		locationId = LocationUtil.normalizeId(locationId);
		this.locationId = locationId;
		this.requestId = requestId;
		providerId = null;
		stationId = null;
		params = new HashMap();
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		if (info != null) {
			// An icao param is added only when the resolved ICAO code differs from the server's; a
			// null resolved code is logged and adds nothing.
			if (info.getResolvedIcao() == null) {
				D.severe("icao is null for id=" + locationId + ", trace...\n" + RsUtil.formatStackTrace());
			}
			else {
				ServerLocationInfo serverInfo = info.getServerInfo();
				if (!info.getResolvedIcao().equals(serverInfo.getIcao()))
					params.put("icao", info.getResolvedIcao());
			}
		}
	}

	public String locationId;
	public String requestId;
	public String providerId;
	public String stationId;
	public Map params;
	private boolean myIsIgnoreLocalCache = false;
	private boolean myIsForceUpdate = false;
	private boolean myIsNoCache = false;

	@Override
	public String toString() {
		// For example location abc, request current and provider owm with forceUpdate give
		// abc/current/owm/forceUpdate, followed by the params when D.formatObject returns text.
		String value = locationId + "/" + requestId;
		if (providerId != null)
			value += "/" + providerId;
		if (stationId != null)
			value += ", stationId=" + stationId;
		if (myIsForceUpdate)
			value += "/forceUpdate";
		String par = D.formatObject(params);
		if (par != null)
			value += "\nparams...\n" + par;
		return value;
	}

	public void setForceUpdate(boolean value) {
		myIsForceUpdate = value;
	}
	
	public boolean getForceUpdate() {
		return myIsForceUpdate;
	}

	public void setIgnoreLocalCache(boolean value) {
		myIsIgnoreLocalCache  = value;
	}
	
	public boolean isIgnoreLocalCache() {
		return myIsIgnoreLocalCache;
	}

	public void setNoCache(boolean value) {
		myIsNoCache = value;
	}
	
	public boolean getNoCache() {
		return myIsNoCache;
	}
	
}
