/*
 * String-valued entity read from the "value" attribute; setValue() nulls the error so isProvided()
 * reports true, and toString() returns the raw value, which may be null.
 */
package yo.lib.model.yodata;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class YoString extends YoDataEntity {
	private String myValue;

	public void clear () {
		super.clear();
		myValue = null;
	}
	
	public void setString(YoString string) {
		myValue = string.getValue();
		error = string.error;
		source = string.source;
	}

	public void reflectJson (JSONObject json) {
		super.reflectJson(json);
		myValue = json != null ? JsonUtil.getAttribute(json, "value") : null;
	}
	
	public String toString() {
		return myValue;
	}

	public void setValue(String v) {
		myValue = v;
		error = null;
	}

	public String getValue() {
		return myValue;
	}
}
