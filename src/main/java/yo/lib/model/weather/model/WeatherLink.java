/*
 * Holds a weather attribution link: a URL, a text and a short text, read from JSON attributes or
 * set directly.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;

public class WeatherLink {

	private String myUrl = null;
	private String myText = null;
	private String myShortText = null;
	
	public void readJson(JSONObject json) {
		
		if (json == null) {
			myUrl = null;
			myText = null;
			myShortText = null;
		}
		myUrl = JsonUtil.getAttribute(json, "url");
		myText = JsonUtil.getAttribute(json, "text");
		myShortText = JsonUtil.getAttribute(json, "shortText");
		
	}

	public void setUrl(String url) {
		myUrl = url;
	}
	
	public String getUrl() {
		return myUrl;
	}
	
	public void setText(String text) {
		myText = text;
	}

	public String getText() {
		return myText;
	}
	
	public void setShortText(String shortText) {
		myShortText = shortText;
	}

	public String getShortText() {
		return myShortText;
	}
	
	@Override
	public String toString () {
		StringBuilder s = new StringBuilder();
		s.append("url=\"").append(myUrl).append("\"").append(", ");
		s.append("text=\"").append(myText).append("\"").append(", ");
		s.append("shortText=\"").append(myShortText).append("\"");
		return s.toString();
	}
}
