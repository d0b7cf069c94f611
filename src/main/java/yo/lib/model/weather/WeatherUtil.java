/*
 * Turns a Weather snapshot into short localized display strings for temperature, feels-like, dew
 * point, humidity, wind, sky description, visibility, pressure and update age. Most formatters
 * first check that the weather is loaded (have), that the relevant part has no error and, for some
 * values, that the snapshot is not expired, and return "?" or a labeled "?" otherwise. Numbers are
 * formatted through the shared UnitManager instance, so the active unit system decides units and
 * precision. The degree-to-compass mapper can also be called on its own, and update age is
 * measured against the current GMT time.
 */
package yo.lib.model.weather;

import java.util.Date;

import rs.lib.D;
import rs.lib.locale.RsLocale;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.unit.Units;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Pressure;
import yo.lib.model.weather.model.SkyDescription;
import yo.lib.model.weather.model.Visibility;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;
import yo.lib.model.yodata.YoNumber;

public class WeatherUtil {
	/**
	 * Buckets a rate: NaN and zero give null, negatives are logged and clamped to zero (so also
	 * null), up to 1 gives "light", up to 4 "regular", anything above "heavy"; e.g. 2.5 gives
	 * "regular" and exactly 1 gives "light".
	 */
	public static String mapRainRateToIntensity(Float rate)
	{
        String result = null;
		if(!Float.isNaN(rate)) {
            if(rate < 0) {
                D.severe("rate < 0");
                rate = 0f;
            }
            if(rate != 0) {
                if (rate <= 1) result = "light"; else if (rate <= 4) result = "regular"; else result = "heavy";
            }
        }
		return result;
	}

    /**
     * Snow uses exactly the same thresholds as rain.
     */
    public static String mapSnowRateToIntensity(Float rate)
    {
        return mapRainRateToIntensity(rate);
    }

	public static String formatTemperature(Weather w, boolean wantUnit)
	{
		// Same as the three-argument form with wantDegreeOnly false, so the plus-sign rule below
		// decides whether a degree sign is added.
		return formatTemperature(w, wantUnit, false);
	}

    public static String formatTemperature(Weather w, boolean wantUnit, boolean wantDegreeOnly)
	{
		YoNumber temperature = w.temperature;
		float value = temperature.getValue();
		String text;
		// Unlike feels-like, this rejects expired snapshots as well as missing or erroneous data.
		if(!w.have || w.isExpired() || temperature.error != null) {
			text = "?";
		}
		else {
            String unitText;
            // The degree sign is added when explicitly asked for, when the unit system shows no
            // plus sign, or when the value is zero; so with a plus-sign system 5 gets no degree
            // sign while 0 keeps it.
            if(wantDegreeOnly || !UnitManager.geti().getUnitSystem().showPlusSign() || value == 0f)
                unitText = "\u00b0";
            else
                unitText = "";

            // The unit postfix replaces the degree sign entirely and wins even over
            // wantDegreeOnly.
            if(wantUnit)
                unitText =  Units.getPostfix(UnitManager.geti().getUnitSystem().getUnit("temperature"));
            text = UnitManager.geti().formatAspect("temperature", value, false) + unitText;
		}
		return text;
	}

	public static String formatFeelsLike(Weather w)
	{
		String text = RsLocale.get("Feels like") + " ";
		YoNumber temperature = w.feelsLikeTemperature;
		// Only error and have are checked here; an expired snapshot still shows its feels-like
		// value.
		if(temperature.error != null || !w.have) {
			text += "?";
		}
		else {
			text += UnitManager.geti().formatAspect("temperature", temperature.getValue(), false) + "\u00b0";
		}
		return text;
	}

    public static String formatDescription(Weather w)
    {
        String text;
        SkyDescription description = w.sky.description;
        // The label itself is localized and "?" is appended with no space, unlike the other
        // labeled formatters.
        if(description.error != null || !w.have) {
            text = RsLocale.get("Description") + "?";
        }
        else {
            text = description.getValue();
            // Descriptions flagged no-translate are shown exactly as received instead of going
            // through SkyDescriptionLocale.
            boolean localize = !description.isNoTranslate();
            if(localize) text = SkyDescriptionLocale.get(text);
            Precipitation precipitation = w.sky.precipitation;
            float chance = precipitation.probability;
            // The chance is appended whenever mode is anything other than "no" and the probability
            // is known; a probability of 0.35 becomes " (35%)".
            if(!RsUtil.equal(precipitation.mode, "no") && !Float.isNaN(chance)) {
                String chanceText = "" + Math.round(chance * 100) + "%";
                text += " (" + chanceText + ")";
            }
        }
		return text;
    }

	public static String formatWindSpeed(Weather w)
	{
		Wind wind = w.wind;
		float value = wind.speed.getValue();
		String text;
		if(!w.have || w.isExpired()  || wind.error != null) {
			text = "?";
		}
		else {
			// A calm flag short-circuits the number, so no unit postfix is added.
			if(wind.speed.calm)
				text = RsLocale.get("Calm");
			else {
				// Absolute values are used for both speed and gusts, so a signed speed never shows
				// a minus.
				text = UnitManager.geti().formatAspect("wind_speed", Math.abs(value), false);
				float gustsValue = wind.gustsSpeed.getValue();
				// Gusts form a range only if they differ from the speed by more than 0.01 and also
				// format to different text; speed 5 with gusts 9 gives "5-9", followed by a space
				// and the unit postfix.
				if(!Float.isNaN(gustsValue) && Math.abs(Math.abs(value) - Math.abs(gustsValue)) > 0.01) {
					String gustsText = UnitManager.geti().formatAspect("wind_speed", Math.abs(gustsValue),
						false);
					if(!gustsText.equals(text))
						text += "-" + gustsText;
				}
				text += " " + Units.getPostfix(UnitManager.geti().getUnitSystem().getUnit("wind_speed"));
			}
		}
		return text;
	}

	public static String formatWindDirection(Weather w)
	{
		String text = "";
		Wind wind = w.wind;
		// Unknown or expired data yields an empty string rather than "?".
		if(w.have && !w.isExpired() && wind.error == null) {
            if(wind.direction.variable)
                text = RsLocale.get("Variable");
            else {
                // Centered single-letter abbreviations without 16-point names are used here.
                text = formatWindDirection(wind.direction.getValue(), true, false);
            }
		}
		return text;
	}

    /**
     * Maps degrees to a compass label; NaN gives "". centerLine shortens each direction to its
     * first letter and joins without a separator, otherwise full names are joined by "-";
     * doubleWord enables the three-part 16-point names.
     */
    public static String formatWindDirection(float value, boolean centerLine, boolean doubleWord)
    {
        if (Float.isNaN(value))
            return "";

        String text;
        String locale = RsLocale.getLocaleLang(RsLocale.getLocale());
        text = RsLocale.get("North");
        if(centerLine) {
            text = text.substring(0, 1);
            // For Ukrainian the single letter is replaced by a two-letter abbreviation; Hungarian
            // gets a two-letter west below.
            if("uk".equals(locale))
                text = "Пн";
        }
        String south = RsLocale.get("South");
        if(centerLine) {
            south = south.substring(0, 1);
            if("uk".equals(locale))
                south = "Пд";
        }
        String west = RsLocale.get("West");
        if(centerLine) {
            west = west.substring(0, 1);
            if("hu".equals(locale))
                west = "NY";
        }
        String east = RsLocale.get("East");
        if(centerLine) {
            east = east.substring(0, 1);
        }

        // Sector edges advance in 22.5-degree steps from 11.25: 33.75, 56.25, 78.75 and so on up
        // to 348.75.
        float degree = 22.5f;
        float limit = degree / 2.0f; // north
        // North covers values below 11.25 or above 348.75, so negative values and values over 360
        // also read as north.
        if(!(value < limit || value > 360f - limit)) {
            limit += degree; // North North East
            String connect = (centerLine ? "" : "-");
            // Without doubleWord the 16-point checks are skipped but limit still advances, so each
            // remaining label spans two steps; 30 degrees gives NE single-word (11.25 to 56.25)
            // but N-N-E with doubleWord (below 33.75).
            if(doubleWord && value < limit) {
                text = text + connect + text + connect + east;
            }
            else {
                limit += degree;
                if(value < limit) {
                    text = text + connect + east;
                }
                else {
                    limit += degree; // North East East
                    if(doubleWord && value < limit) {
                        text = east + connect + text + connect + east;
                    }
                    else {
                        limit += degree; // East
                        if(value < limit) {
                            text = east;
                        }
                        else {
                            limit += degree; // East South East
                            if(doubleWord && value < limit) {
                                text = east + connect + south + connect + east;
                            }
                            else {
                                limit += degree; // SE
                                if(value < limit) {
                                    text = south + connect + east;
                                }
                                else {
                                    limit += degree; // South South East
                                    if(doubleWord && value < limit) {
                                        text = south + connect + south + connect + east;
                                    }
                                    else {
                                        limit += degree; // South
                                        if(value < limit) {
                                            text = south;
                                        }
                                        else {
                                            limit += degree; //South South West
                                            if(doubleWord && value < limit) {
                                                text = south + connect + south + connect + west;
                                            }
                                            else {
                                                limit += degree; // SW
                                                if(value < limit) {
                                                    text = south + connect + west;
                                                }
                                                else {
                                                    limit += degree; // West South West
                                                    if(doubleWord && value < limit) {
                                                        text = west + connect + south + connect + west;
                                                    }
                                                    else {
                                                        limit += degree; // West
                                                        if(value < limit) {
                                                            text = west;
                                                        }
                                                        else {
                                                            limit += degree; // West North West
                                                            if(doubleWord && value < limit) {
                                                                text = west + connect + text + connect + west;
                                                            }
                                                            else {
                                                                limit += degree; // NW
                                                                if(value < limit) {
                                                                    text = text + connect + west;
                                                                }
                                                                else {
                                                                    limit += degree; // North North West
                                                                    if(doubleWord && value < limit) {
                                                                        text = text + connect + text + connect + west;
                                                                    }
                                                                    else {
                                                                        limit += degree; // North
                                                                        // After NNW the limit reaches 371.25, and values
                                                                        // from 348.75 up to it keep the north text still
                                                                        // held in text.
                                                                        if(!(value < limit)) {
                                                                            D.severe(
                                                                                    "WindArrow, text not found for direction");
                                                                            // we'll never get here
                                                                            text = "";
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return text;
    }

    public static String formatUpdateTime(Weather w)
	{
		// The source string decides the label; only "current" and "forecast" are recognized.
		String isObservation = w.getSource();
        String timeDescription;
        boolean knownSource = true;
		if(RsUtil.equal(isObservation, "current")) {
			timeDescription = RsLocale.get("Observed");
		}
        else if(RsUtil.equal(isObservation, "forecast")) {
            timeDescription = RsLocale.get("Forecast issued");
        }
		else {
			timeDescription = RsLocale.get("Forecast issued");
			// An unrecognized source keeps the forecast label but its age is shown as "?".
			knownSource = false;
		}
		long age = getWeatherAgeSec(w);
		String posText = "?";
		// Age -1 means no update time is known.
		if (age != -1 && knownSource) posText = TimeUtil.formatAge(age);
		return timeDescription + " " + posText;
	}
	
	public static String formatDewPoint(Weather w)
	{
		YoNumber number = w.dewPoint;
		String text = RsLocale.get("Dew point");
		// Rejects expired snapshots, like temperature and unlike feels-like.
		if(number.error != null || !w.have || w.isExpired()) {
			text += " ?";
		}
		else {
			text += " " + UnitManager.geti().formatAspect("temperature", number.getValue(), false) + "\u00b0";
		}
		return text;
	}	

	/**
	 * Returns seconds since the update time, -1 when there is none, and never a negative age.
	 */
	public static long getWeatherAgeSec(Weather w)
	{
		long ageSec = 0;
		Date date = w.updateTime.value;
		if(date == null) ageSec = -1;
		else
		{
			// Milliseconds are divided by 1000 and floored; a 90500 ms difference gives 90.
			ageSec = (long) Math.floor((TimeUtil.createGmt().getTime() - date.getTime()) / 1000f);
			// An update time in the future is clamped to age 0.
			ageSec = Math.max(ageSec, 0);
		}
		return ageSec;
	}

	public static String formatHumidity(Weather w)
	{
		String prefix = RsLocale.get("Humidity") + " ";
		YoNumber number = w.humidity;
		String valueText;
		if(number.error != null || !w.have) {
			valueText = "?";
		}
		else {
			// Humidity is stored as a fraction; 0.67 is shown as "67%".
			valueText =  "" + Math.round(number.getValue() * 100) + "%";
		}
		return  prefix + valueText;
	}

	public static String formatVisibility(Weather w)
	{
        // The raw server visibility is formatted, not a derived or interpolated one.
        Visibility raw = w.visibility.raw;
		String prefix = RsLocale.get("Visibility");
		String valueText;
		if(raw.error != null || !w.have) {
			valueText = "?";
		}
		else {
            // Unlimited visibility replaces the distance with a localized word.
            if(raw.isUnlimited()) {
                valueText = RsLocale.get("Unlimited");
            }
            else {
                float value = raw.getDistance();
                valueText = UnitManager.geti().formatAspect("distance", value, true);
            }
		}
		return  prefix + " " + valueText;
	}	
	
	/**
	 * Does no have, error or expiry check, so it always formats whatever value is stored.
	 */
	public static String formatPressureValue(Weather w)
	{
		Pressure pressure = w.pressure;
		float value = pressure.getValue();
		String pressureLevel = UnitManager.geti().getUnitSystem().getPressureLevel();
		// When the unit system asks for sea-level pressure, the sea value replaces the station
		// value.
		if(RsUtil.equal(pressureLevel, "sea"))
			value = pressure.valueSea;
		return UnitManager.geti().formatAspect("pressure", value, true);
	}
	

}
