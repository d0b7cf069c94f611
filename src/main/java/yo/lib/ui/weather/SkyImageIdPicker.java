/*
 * Turns a Weather model into a sky image id string, and that id into an integer icon index.
 * pickWeatherId derives a base id from mist type, visibility, thunderstorm, precipitation and
 * cloud cover. convertForDayTime adds a "_night" suffix to the four cloud-cover ids, and
 * pickForDayTime chains the two. getSkyIconIndex reads the table built in the constructor and
 * falls back to 16 ("unsupported"). dispose clears the table, so getSkyIconIndex must not be
 * called after it.
 */
package yo.lib.ui.weather;

import java.util.HashMap;
import java.util.Map;

import rs.lib.D;

import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherSky;

public class SkyImageIdPicker {
	/**
	 * Id-to-index table; its keys are the ids pickWeatherId and convertForDayTime can produce,
	 * plus the mist types.
	 */
	private Map myIdToIndex;

	public SkyImageIdPicker() {

		Map map = new HashMap();
        
		map.put("clear", 0);
		map.put("fair", 1);
		map.put("partlyCloudy", 2);
		map.put("mostlyCloudy", 3);
        
		// Indexes 4–7 are reached only through convertForDayTime, which builds these keys by
		// appending "_night".
		map.put("clear_night", 4);
		map.put("fair_night", 5);
		map.put("partlyCloudy_night", 6);
		map.put("mostlyCloudy_night", 7);
        
		map.put("cloudy", 8);
		map.put("lightRain", 9);
		map.put("rain", 10);
		map.put("heavyRain", 11);
		map.put("lightSnow", 12);
		map.put("snow", 13);
		map.put("heavySnow", 14);
		map.put("thunderstorm", 15);
		// 16 is also the fallback index returned by getSkyIconIndex for unknown ids.
		map.put("unsupported", 16);
        
		// pickWeatherId returns sky.mist.type verbatim, so only these mist types get their own
		// image; any other type maps to 16.
		map.put("dust", 17);
		map.put("fog", 18);
		map.put("haze", 19);
		map.put("smoke", 20);
		map.put("thickMist", 21);
		myIdToIndex = map;

	}

	public void dispose() {
		myIdToIndex = null;

	}

	public String pickForDayTime(Weather pWeather, boolean pIsNight) {
		String id = pickWeatherId(pWeather);
        
		id = convertForDayTime(id, pIsNight);
        
		return id;

	}

	/**
	 * Example: ("fair", true) gives "fair_night"; ("cloudy", true) stays "cloudy"; a null id stays
	 * null.
	 */
	public String convertForDayTime(String pId, boolean pIsNight) {
		String rv = null;
		if (pId == null) {
			rv = null;

		} else if (pIsNight && ("clear".equals(pId) || "fair".equals(pId) ||
			"mostlyCloudy".equals(pId) || "partlyCloudy".equals(pId))) {

			rv = pId + "_night";
		} else {
			rv = pId;

		}

		return rv;

	}

	/**
	 * Priority is mist type, then visibility, then thunderstorm, then cloud cover when there is no
	 * precipitation, else rain/hail or snow by intensity; null or absent weather yields null.
	 */
	public String pickWeatherId(Weather pWeather) {
		String rv = null;
		if (pWeather == null || !pWeather.have) {
			rv = null;

		} else {
			WeatherSky sky = pWeather.sky;
			String clouds = sky.clouds.getValue();
			String precipMode = sky.precipitation.mode;
			String mistType = sky.mist.type;
			boolean haveThunderstrom = sky.thunderstorm.have();
            
			// A known mist type overrides every other condition.
			if (mistType == null) {
				float visibilityM = pWeather.visibility.raw.getDistance();
				// NaN means visibility unknown and is skipped; e.g. 800 m gives "thickMist" even
				// during a thunderstorm.
				if (!Float.isNaN(visibilityM) && visibilityM < 1000) {
					rv = "thickMist";

				} else if (haveThunderstrom) {
					rv = "thunderstorm";

				} else if (precipMode == null || "no".equals(precipMode)) {
					if ("clear".equals(clouds)) {
						rv = "clear";
					} else if ("fair".equals(clouds)) {
						rv = "fair";
					} else if ("partlyCloudy".equals(clouds)) {
						rv = "partlyCloudy";
					} else if ("mostlyCloudy".equals(clouds)) {
						rv = "mostlyCloudy";
					} else if ("overcast".equals(clouds)) {
						// "overcast" cover uses the "cloudy" image.
						rv = "cloudy";
					} else {
						rv = "unsupported";
					}
                    
				} else {
					String intensity = sky.precipitation.intensity;
					// Hail shares the rain images.
					if ("rain".equals(precipMode) || "hail".equals(precipMode)) {
						if ("light".equals(intensity)) {
							rv = "lightRain";

						} else if ("regular".equals(intensity) || "unknown".equals(intensity)) {
							// An "unknown" intensity is shown as regular rain.
							rv = "rain";

						} else if ("heavy".equals(intensity)) {
							rv = "heavyRain";

						} else {
							if (intensity == null) {
								D.p("SkyBitmapPicker, rain intensity missing");
							}
							rv = "unsupported";

						}
					} else if ("snow".equals(precipMode)) {
						if ("light".equals(intensity)) {
							rv = "lightSnow";

						} else if ("regular".equals(intensity) || "unknown".equals(intensity)) {
							rv = "snow";

						} else if ("heavy".equals(intensity)) {
							rv = "heavySnow";

						} else {
							if (intensity == null) {
								D.p("SkyBitmapPicker, rain intensity missing");
							}
							rv = "unsupported";

						}

					} else {
						D.severe("SkyImageIdPicker, precipMode missing");
						rv = "unsupported";

					}
				}

			} else {
				rv = mistType;

			}
		}

		return rv;

	}

	public int getSkyIconIndex(String pId) {
		// Default and fallback are both 16, the "unsupported" index.
		int rv = 16;
		if (!myIdToIndex.containsKey(pId)) {
			rv = 16;

		} else {
			Integer index = (Integer) myIdToIndex.get(pId);
			rv = index.intValue();

		}
		return rv;

	}

}
