/*
 * Float-valued entity that uses NaN for a missing number: construction, clear(), a null object and
 * an absent or unparsable "value" attribute all leave NaN. setValue() and interpolate() null the
 * error, so the number then counts as provided.
 */
package yo.lib.model.yodata;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class YoNumber extends YoDataEntity {
	public float value;

	public YoNumber() {
		value = Float.NaN;
	}

	public void clear() {
		super.clear();
		value = Float.NaN;
	}

	public void setNumber(YoNumber yoNumber) {
		value = yoNumber.getValue();
		error = yoNumber.error;
		source = yoNumber.source;
	}

	public void reflectJson(JSONObject json) {
		super.reflectJson(json);
		if (json == null) {
			value = Float.NaN;
		} else {
			String s = JsonUtil.getAttribute(json, ("value"));
			if (s == null) {
				value = Float.NaN;
			} else {
				try {
					value = Float.parseFloat(s);
				} catch (NumberFormatException e) {
					value = Float.NaN;
				}
			}
		}
	}

	public String toString() {
		String s;
		if (error == null) {
			s = Float.toString(getValue());
		} else {
			StringBuilder b = new StringBuilder(Float.toString(getValue()));
			b.append(", error  ").append(error);
			s = b.toString();
		}
		return s;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
		this.error = null;
	}

	public void interpolate(YoNumber yoNumber, float fraction) {
		float startValue = value;
		float endValue = yoNumber.getValue();
		// If either end is NaN, value and error stay unchanged; otherwise 10 toward 20 at fraction
		// 0.25 gives 10 + 0.25 × 10 = 12.5.
		if (Float.isNaN(startValue) || Float.isNaN(endValue)) return;
		value = startValue + fraction * (endValue - startValue);
		error = null;
	}
}
