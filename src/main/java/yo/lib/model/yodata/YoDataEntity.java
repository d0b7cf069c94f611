package yo.lib.model.yodata;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class YoDataEntity {
	public String source;
	public String error;

	/**
	 * A new entity starts with the "notProvided" marker, so isProvided() is false until
	 * reflectJson() or a setter replaces the error.
	 */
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
			this.error = error != null ? error : null;
			source = JsonUtil.getAttribute(json, "source");
		}
	}

	/**
	 * This is a reference comparison, so it holds only for the marker literal assigned in this
	 * class. An equal string parsed from JSON counts as provided.
	 */
	public boolean isProvided() {
		return error != "notProvided";
	}

	public String toString() {
		return "YoDataEntity";
	}
}
