/*
 * Tracks whether a thunderstorm is present and its rate, which is NaN when unknown.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;

public class Thunderstorm extends YoDataEntity {
	public Float rate = Float.NaN;
	private boolean myHave = false;

	@Override
	public void clear()
	{
		super.clear();
		myHave = false;
		rate = Float.NaN;
	}

	public void setContent(Thunderstorm source)
	{
		super.setDataEntity(source);
		myHave = source.have();
		rate = source.rate;
	}

	@Override
	public void reflectJson(JSONObject jo)
	{
		super.reflectJson(jo);
		// A null object always means no thunderstorm.
		myHave = false;
		if(jo != null)
			myHave = JsonUtil.getBoolean(jo, "have", true);
		rate = JsonUtil.getFloat(jo, "rate");
	}

	public void setHave(boolean have)
	{
		// Setting the current value again is a no-op and leaves any error untouched.
		if(myHave == have)
			return;

		// Changing presence clears the error so the new state counts as valid.
		error = null;
		myHave = have;
	}

	public boolean have()
	{
		return myHave;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("have=").append(have());
		if(!Float.isNaN(rate))
			sb.append(", rate=").append(rate);

		return sb.toString();
	}
}
