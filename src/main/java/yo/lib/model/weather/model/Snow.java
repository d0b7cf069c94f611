/*
 * Holds a snow level that is NaN when cleared or missing from JSON.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoDataEntity;

public class Snow extends YoDataEntity {
    public float level;

    @Override
    public void clear()
    {
        super.clear();
        level = Float.NaN;
    }

    public void setContent(Snow source)
    {
        super.setDataEntity(source);
        level = source.level;
    }

    @Override
    public void reflectJson(JSONObject jo)
    {
        super.reflectJson(jo);
        // Absent or null JSON leaves the level as NaN.
        level = JsonUtil.getFloat(jo, "level");
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("level= ").append(level);
        return sb.toString();
    }
}
