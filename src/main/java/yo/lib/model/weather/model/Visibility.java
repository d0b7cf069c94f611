package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;

/**
 * Visibility distance in metres, or unlimited; the distance is NaN when absent. Read from
 * {value} or {unlimited:"true"}.
 */
public class Visibility extends YoDataEntity {
	private float myDistance = Float.NaN;
	private boolean myIsUnlimited = false;

	@Override
	public void clear()
	{
		super.clear();
		myDistance = Float.NaN;
		myIsUnlimited = false;
	}

	public void set(Visibility source)
	{
		super.setDataEntity(source);
		// Copies the entity state and both fields.
		myDistance = source.myDistance;
		myIsUnlimited = source.myIsUnlimited;
	}

	@Override
	public void reflectJson(JSONObject jo)
	{
		super.reflectJson(jo);
		myDistance = JsonUtil.getFloat(jo, "value");
		// A null object is not unlimited; any text other than "true" (case-insensitive) reads as
		// false.
		myIsUnlimited = jo != null && Boolean.parseBoolean(JsonUtil.getAttribute(jo, "unlimited"));
	}

	public float getDistance()
	{
		return myDistance;
	}

	/**
	 * Like YoNumber.setValue, setting a distance clears the error and the unlimited flag.
	 */
	public void setDistance(float value)
	{
		myDistance = value;
		myIsUnlimited = false;
		error = null;
	}

	public boolean isUnlimited()
	{
		return myIsUnlimited;
	}

	public void setUnlimited(boolean value)
	{
		myIsUnlimited = value;
		// Switching unlimited off keeps the current distance.
		if (value) myDistance = Float.NaN;
		error = null;
	}

	/**
	 * The distance that limits the view: NaN when visibility is unlimited or unknown.
	 */
	public float resolveDistance()
	{
		// A visibility with an error counts as unknown.
		if (error != null || myIsUnlimited) return Float.NaN;
		return myDistance;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (myIsUnlimited) sb.append("unlimited");
		else sb.append(myDistance);
		if (error != null) sb.append(", error  ").append(error);
		return sb.toString();
	}
}
