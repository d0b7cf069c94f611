/*
 * Groups wind speed, gust speed and direction. reflectJson accepts gusts either as a plain "speed"
 * attribute or as a full number object, and toString skips NaN gusts and directions.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;

public class Wind extends YoDataEntity {

	public static float WIND_SPEED_CALM = 0; 
	public WindSpeed speed = new WindSpeed();
	public WindSpeed gustsSpeed = new WindSpeed();
	public WindDirection direction = new WindDirection();

	@Override
	public void clear() {
		super.clear();
		speed.clear();
		gustsSpeed.clear();
		direction.clear();
	}

	public void setContent(Wind w) {

		// Copies the base entity state before the sub-values.
		super.setDataEntity(w);
		this.speed.setContent(w.speed);
		// Gusts are copied with setNumber, so their calm flag is not carried over, unlike speed.
		this.gustsSpeed.setNumber(w.gustsSpeed);
		this.direction.setContent(w.direction);
	}

	@Override
	public void reflectJson(JSONObject o) {
		super.reflectJson(o);
		// With null JSON, only the base entity is reflected; speed, gusts and direction keep their
		// old values.
		if (o == null)
			return;
		
		this.speed.reflectJson(JsonUtil.getJson(o, "speed", false));
		
		// Cleared first so a missing "gusts" key leaves gusts unprovided.
		this.gustsSpeed.clear();
		JSONObject gustsJson = JsonUtil.getJson(o, "gusts", false);
		if (gustsJson != null) {
			String gustsSpeedStr = JsonUtil.getAttribute(gustsJson, "speed");
			// For {"gusts":{"speed":"12"}} the attribute is present, so 12 is stored and the error
			// cleared. Otherwise the whole gusts object is read as a number.
			if(gustsSpeedStr != null) {
				// gusts speed given as a plain attribute
				float gustsSpeedVal = JsonUtil.getFloat(gustsJson, "speed");
				this.gustsSpeed.setValue(gustsSpeedVal);
				this.gustsSpeed.error = null;
			} else {
				this.gustsSpeed.reflectJson(gustsJson);
			}
		}

		this.direction.reflectJson(JsonUtil.getJson(o, "direction", false));
		}

	public String toString() {
		StringBuilder s = new StringBuilder();
		if (this.speed.isProvided()) {
			s.append("speed  ").append(Math.round(this.speed.getValue())).append("\n");
		}
		if (this.gustsSpeed.isProvided() && !Float.isNaN(this.gustsSpeed.getValue())) {
			s.append("gustsSpeed  ").append(Math.round(this.gustsSpeed.getValue())).append("\n");
		}
		if (this.direction.isProvided() && !Float.isNaN(this.direction.getValue())) {
			s.append("direction  ").append(this.direction).append("\n");
		}
		return s.toString();
	}
}
