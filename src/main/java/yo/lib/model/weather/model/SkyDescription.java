/*
 * Extends a string value with a no-translate flag that tells WeatherUtil to show the text exactly
 * as received.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

import yo.lib.model.yodata.YoString;

public class SkyDescription extends YoString {
    private boolean myNoTranslate = false;

    @Override
    public void clear()
    {
        super.clear();
        myNoTranslate = false;
    }

    @Override
    public void reflectJson(JSONObject jo)
    {
        super.reflectJson(jo);
        // parseBoolean makes only "true", case-insensitive, set the flag; a missing attribute or
        // null object gives false.
        myNoTranslate = jo != null && Boolean.parseBoolean(JsonUtil.getAttribute(jo, "no_translate"));
    }

    public void setContent(SkyDescription source)
    {
        super.setString(source);
        myNoTranslate = source.myNoTranslate;
    }

    public void setNoTranslate(boolean noTranslate)
    {
        myNoTranslate = noTranslate;
    }

    public boolean isNoTranslate()
    {
        return myNoTranslate;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(' ').append(myNoTranslate);

        return sb.toString();
    }
}
