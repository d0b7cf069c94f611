/*
 * A wind speed number plus a calm flag. When JSON marks the wind calm, the value read by the base
 * class is overwritten with SPEED_CALM, which is 0.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoNumber;

public class WindSpeed extends YoNumber {

	private static float SPEED_CALM = 0;
	
	public boolean calm = false;
	
	@Override
	public void clear() {
		super.clear();
		this.calm = false;
	}
	
	public void setContent(WindSpeed w) {
		this.setNumber(w);
		this.calm = w.calm;
	}

	@Override
	public void reflectJson(JSONObject o) {
		super.reflectJson(o);
		// Reset before the null check so null JSON always leaves calm false.
		this.calm = false;
		if (o == null)
			return;
		
		this.calm = JsonUtil.getBoolean(o, "calm", false);
		if (this.calm) {
			this.setValue(SPEED_CALM);
		}
	}

}
