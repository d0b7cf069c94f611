/*
 * Holds the error and source metadata shared by typed values read from JSON; a new or cleared
 * entity carries the "notProvided" error, which isProvided() treats as absent data.
 */
package yo.lib.model.yodata;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class YoDataEntity {
	public String source;
	public String error;

	public YoDataEntity() {
		error = "notProvided";
	}

	public void clear() {
		error = "notProvided";
		source = null;
	}

	public void setDataEntity(YoDataEntity dataEntity) {
		error = dataEntity.error;
		source = dataEntity.source;
	}

	public void reflectJson(JSONObject json) {
		if (json == null) {
			error = "notProvided";
			source = null;
		} else {
			String error = JsonUtil.getAttribute(json, "error");
			// A JSON object without an "error" attribute leaves error null, so isProvided() then
			// reports the entity as provided.
			this.error = error != null ? error : null;
			source = JsonUtil.getAttribute(json, "source");
		}
	}

	/**
	 * Compares string content, so a "notProvided" error parsed from JSON counts as not provided too.
	 */
	public boolean isProvided() {
		return !"notProvided".equals(error);
	}

	public String toString() {
		return "YoDataEntity";
	}
}
