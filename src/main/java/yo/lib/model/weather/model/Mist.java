/*
 * Holds the mist type read from a JSON object's "type" attribute, which is null when absent or
 * when no JSON was given.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;

public class Mist extends YoDataEntity {
	public String type = null;
	
	@Override
	public void clear()
	{
		super.clear();
		type = null;
	}
	
	public void setContent(Mist source)
	{
		super.setDataEntity(source);
		type = source.type;
	}

	@Override
	public void reflectJson(JSONObject jo)
	{
		super.reflectJson(jo);
		// A null object clears the type instead of keeping the old one.
		type = jo != null ? JsonUtil.getAttribute(jo, "type") : null;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
        sb.append("type=" + type);
		return sb.toString();
	}
}
