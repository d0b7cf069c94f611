/*
 * Describes precipitation: its mode, probability, intensity, rate, daily total and nested snow
 * data. Unknown floats are NaN after clear and stay NaN when missing from JSON, and toString omits
 * those NaN fields.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.yodata.YoDataEntity;

public class Precipitation extends YoDataEntity {
	public String mode;
	public float probability;
	public String intensity;
	public float rate;
	public float dailyTotal;
	public Snow snow = new Snow();

	@Override
	public void clear()
	{
		super.clear();
		mode = null;
		probability = Float.NaN;
		intensity = null;
		rate = Float.NaN;
		dailyTotal = Float.NaN;
		snow.clear();
	}
	
	public void setContent(Precipitation source)
	{
		super.setDataEntity(source);
		mode = source.mode;
		probability = source.probability;
		intensity = source.intensity;
		rate = source.rate;
		dailyTotal = source.dailyTotal;
		snow.setContent(source.snow);
	}	

	@Override
	public void reflectJson(JSONObject jo)
	{
		super.reflectJson(jo);
		mode = jo != null ? JsonUtil.getAttribute(jo, "mode") : null;
		probability = JsonUtil.getFloat(jo, "probability");
		intensity = jo != null ? JsonUtil.getAttribute(jo, "intensity") : null;
		rate = JsonUtil.getFloat(jo, "rate");
		dailyTotal = JsonUtil.getFloat(jo, "daily_total");
		// The nested snow object is always reflected, even when "snow" is missing.
		snow.reflectJson(JsonUtil.getJson(jo, "snow", false));
	}

	/**
	 * Only mode "no" counts as none; a null or unrecognized mode still reports precipitation here,
	 * although isPrecipitation would say false.
	 */
	public boolean have()
	{
		return !RsUtil.equal(mode, "no");
	}

    public boolean isRain()
    {
        return RsUtil.equal(mode, "rain");
    }

    public boolean isSnow()
    {
        return RsUtil.equal(mode, "snow");
    }

    public boolean isHail()
    {
        return RsUtil.equal(mode, "hail");
    }

    /**
     * True only for the three known modes rain, snow and hail.
     */
    public boolean isPrecipitation()
    {
        return isRain() || isSnow() || isHail();
    }

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("mode  " + mode + "\n");
		if(!Float.isNaN(probability)) sb.append("probability  " + probability + "\n");
        if(intensity != null)sb.append("intensity  " + intensity + "\n");
		if(!Float.isNaN(rate)) sb.append("rate  " + rate + "\n");
		if(!Float.isNaN(dailyTotal)) sb.append("dailyTotal  " + dailyTotal + "\n");
		if(snow.isProvided()) sb.append("snow  " + snow.toString());
		return sb.toString();
	}
}
