/*
 * Picks a weather provider id by request type. "current" gives currentProviderId. "forecast" gives
 * usaForecastProviderId for a USA location when that id is set, and otherwise forecastProviderId.
 * Any other type gives null.
 */
package yo.lib.ui.location;

import java.io.Serializable;

import rs.lib.util.RsUtil;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationGlobalContext implements Serializable {
	private static final long serialVersionUID = 1L;
	public String currentProviderId;
	public String forecastProviderId;
	public String usaForecastProviderId;

	public String getWeatherProvider(String requestType, String locationId) {
		if (RsUtil.equal(requestType, "current")) return currentProviderId;
		
		if (RsUtil.equal(requestType, "forecast")) {
			if (locationId != null) {
				LocationInfo location = LocationInfoCollection.geti().get(locationId);
				if (location.isUsa()) {
					String providerId = usaForecastProviderId;
					if (providerId != null) return providerId;
				}
			}
			
			return forecastProviderId;
		}
		
		return null;
	}

}
