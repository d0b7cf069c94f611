/*
 * Describes sky state: description, current and next cloud cover, precipitation, mist and
 * thunderstorm. reflectJson fills only the current parts. cloudsNext and the transition phase
 * arrive through setContent or the setter. getOvercastTransitionPhase blends the two cloud states
 * into an overcast weight between 0 and 1.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.StringUtil;

import yo.lib.model.yodata.YoDataEntity;

public final class WeatherSky extends YoDataEntity {

	/**
	 * 0 means no transition is running; otherwise it is the progress from clouds toward
	 * cloudsNext.
	 */
	private float myCloudsTransitionPhase = 0;
	
	public SkyDescription description = new SkyDescription();
	public Clouds clouds = new Clouds();
	public Clouds cloudsNext = new Clouds();
	public Precipitation precipitation = new Precipitation();
	public Mist mist = new Mist();
	public Thunderstorm thunderstorm = new Thunderstorm();

	@Override
	public void clear() {
		super.clear();
		description.clear();
		clouds.clear();
		cloudsNext.clear();
		myCloudsTransitionPhase = 0;
		precipitation.clear();
		mist.clear();
		thunderstorm.clear();
	}

	public void setContent(WeatherSky s) {
		// Only the error is reset on the base entity; the remaining base state is not copied.
		error = null;
		this.description.setContent(s.description);
		this.clouds.setString(s.clouds);
		this.cloudsNext.setString(s.cloudsNext);
		this.setCloudsTransitionPhase(s.getCloudsTransitionPhase());
		this.precipitation.setContent(s.precipitation);
		this.mist.setContent(s.mist);
		this.thunderstorm.setContent(s.thunderstorm);
	}

	@Override
	public void reflectJson(JSONObject o) {
		super.reflectJson(o);
		this.description.reflectJson(JsonUtil.getJson(o, "description", false));
		this.clouds.reflectJson(JsonUtil.getJson(o, "clouds", false));
		this.precipitation.reflectJson(JsonUtil.getJson(o, "precipitation", false));
		this.mist.reflectJson(JsonUtil.getJson(o, "mist", false));
		this.thunderstorm.reflectJson(JsonUtil.getJson(o, "thunderstorm", false));
		
		// set overcast if there is thunderstorm
		if (thunderstorm.have()) {
			this.clouds.setValue("overcast");
		}
	}

	public boolean isOvercast() {
		return RsUtil.equal(this.clouds.getValue(), "overcast");
	}
	
	public String toString() {
		StringBuilder s = new StringBuilder();
		if (this.description.isProvided()) {
			s.append("description  ").append(this.description).append("\n");
		}
		if (this.clouds.isProvided()) {
			s.append("clouds  ").append(this.clouds).append("\n");
		}
		if (this.precipitation.isProvided()) {
			s.append("precipitation ").append("\n").append(StringUtil.shift(this.precipitation.toString())).append("\n");
		}
		if (this.mist.isProvided()) {
			s.append("mist  ").append(this.mist.toString()).append("\n");
		}
		if (this.thunderstorm.isProvided()) {
			s.append("thunderstorm  ").append(this.thunderstorm.toString()).append("\n");
		}
		return s.toString();
	}

	public void setCloudsTransitionPhase(float value) {
		
		myCloudsTransitionPhase = value;
	}

	public float getCloudsTransitionPhase() {
		
		return myCloudsTransitionPhase;
	}
	
	/**
	 * With phase 0, only current clouds count: 1 if overcast, else 0. With phase 0.25, overcast
	 * clouds and non-overcast cloudsNext give 1 - 0.25 = 0.75. The reverse pair gives 0.25. Both
	 * overcast gives 1 and neither gives 0.
	 */
	public float getOvercastTransitionPhase() {
		String c1 = clouds.getValue();
		String c2 = cloudsNext.getValue();
		boolean o1 = RsUtil.equal(c1, "overcast");
		boolean o2 = RsUtil.equal(c2, "overcast");
		float value;
		
		if (myCloudsTransitionPhase == 0)
			value = o1 ? 1 : 0;
		else {
			if (!o1 && !o2)
				value = 0;
			else if (o1 && o2)
				value = 1;
			else 
				value = o2 ? myCloudsTransitionPhase : 1 - myCloudsTransitionPhase;
		}
		
		return value;
	}

}
