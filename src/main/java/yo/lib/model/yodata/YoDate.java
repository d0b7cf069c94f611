/*
 * Date-valued entity: reflectJson() lets the base read error and source, then parses the "value"
 * attribute as an ISO date and time, and a null object clears the date.
 */
package yo.lib.model.yodata;

import java.util.Date;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.time.TimeUtil;

public class YoDate extends YoDataEntity {
	public Date value;

	public void clear() {
		super.clear();
		value = null;
	}

	public void setDate(YoDate yoDate) {
		value = yoDate.value;
		error = yoDate.error;
		source = yoDate.source;
	}

	public void reflectJson(JSONObject json) {
		super.reflectJson(json);
		value = json != null ? TimeUtil.parseIsoDateAndTime(JsonUtil.getAttribute(json, "value")) : null;
	}

	public String toString() {
		return value + "";
	}
}
