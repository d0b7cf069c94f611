/*
 * Extends a number with a pressure trend and a sea-level value, both NaN until set.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoNumber;

public class Pressure extends YoNumber {
    public float trend = Float.NaN;
    public float valueSea = Float.NaN;

    @Override
    public void clear()
    {
        super.clear();
        trend = Float.NaN;
        valueSea = Float.NaN;
    }

    public void setContent(Pressure source)
    {
        super.setNumber(source);
        trend = source.trend;
        valueSea = source.valueSea;
    }

    @Override
    public void reflectJson(JSONObject jo)
    {
        super.reflectJson(jo);
        trend = JsonUtil.getFloat(jo, "trend");
        // Unlike the other model keys, which are snake_case, this one is read as "valueSea".
        valueSea = JsonUtil.getFloat(jo, "valueSea");
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", trend" + "  " + trend);
        sb.append(", valueSea=" + valueSea);
        return sb.toString();
    }
}
