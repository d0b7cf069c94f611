/*
 * A wind direction number plus a variable flag read from the JSON "variable" key. The flag
 * defaults to false and is reset on clear or null JSON.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoNumber;

public class WindDirection extends YoNumber {

	public boolean variable = false;
	
	@Override
	public void clear() {
		super.clear();
		this.variable = false;
	}
	
	public void setContent(WindDirection w) {
		this.setNumber(w);
		this.variable = w.variable;
	}

	@Override
	public void reflectJson(JSONObject o) {
		super.reflectJson(o);
		
		this.variable = o == null ? false : JsonUtil.getBoolean(o, "variable", false);
		
	}

}
