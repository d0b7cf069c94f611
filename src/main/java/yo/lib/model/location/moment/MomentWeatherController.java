/*
 * Derives the weather shown for a host model's moment from its location's current and forecast
 * weather. Changes to the location, the moment or the debug weather call invalidate, which marks
 * the result stale and sets the weather flag on the host's pending delta. The host's validation
 * then calls apply, which recomputes once: it picks and blends the source weather, lays any debug
 * values over it, then applies the result. Live moments and moments near now use current weather,
 * later moments use the matching forecast point blended toward the next one, and the span just
 * before the current weather's reach fades into the forecast.
 */
package yo.lib.model.location.moment;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.weather.model.Clouds;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;

public class MomentWeatherController {
	private Weather myWeather;
	private Weather myDebugWeather;
	MomentModel myHost;



	private boolean myIsValid = false;
	private boolean myIsEnabled = false;
	/**
	 * -1 means no limit; otherwise, moments that many days or more after the moment's today are
	 * marked limited.
	 */
	private int myLimitedDaysCount = -1;

	public MomentWeatherController (MomentModel container, Weather weather) {
		myHost = container;
		myWeather = weather;
	}

	/**
	 * apply recomputes only after this has cleared the valid flag.
	 */
	void invalidate () {
		myIsValid = false;
		myHost.requestDelta().weather = true;
	}

	private void update () {
		updateWeather();
		debugOverrideWeather();
		myWeather.apply();
	}

	public void apply () {
		if(myIsValid) return;
		update();
		myIsValid = true;
	}

	public void dispose () {
		setEnabled(false);
		myWeather = null;
		if(myDebugWeather != null) {
			myDebugWeather.onChange.remove(onDebugWeatherChange);
			myDebugWeather = null;
		}
	}

	public void setEnabled (boolean isEnabled) {
		if(myIsEnabled == isEnabled) return;
		myIsEnabled = isEnabled;
		// Location weather must exist whenever the state flips, and that includes disabling.
		if(myHost.location.weather == null) throw new RuntimeException("myHost.location.weather is null");
		if(!isEnabled) {
			myHost.location.onChange.remove(onLocationChange);
			myHost.location.weather.onNewTask.remove(onLocationWeatherTaskLaunch);
			myHost.moment.onChange.remove(onMomentChange);
		}
		else {
			myHost.location.onChange.add(onLocationChange);
			myHost.location.weather.onNewTask.add(onLocationWeatherTaskLaunch);
			myHost.moment.onChange.add(onMomentChange);
			// Enabling invalidates, so the first apply fills in the weather.
			invalidate();
		}
	}

	private EventListener onLocationChange = new EventListener() {
		@Override
		public void onEvent (Event event) {
			invalidate();
		}
	};
	
	private EventListener onMomentChange = new EventListener() {
		@Override
		public void onEvent (Event event) {
			// A moment change is reported as both a moment change and a weather change.
			myHost.requestDelta().moment = true;
			invalidate();
		}
	};

	private EventListener onLocationWeatherTaskLaunch = new EventListener() {
		@Override
		public void onEvent (Event event) {
		}
	};

	private EventListener onDebugWeatherChange = new EventListener() {
		@Override
		public void onEvent (Event event) {
			invalidate();
		}
	};

	private void updateWeather () {
		LocationWeather lw = myHost.location.weather;

		Date momentGmt = myHost.moment.requestGmt();
		Date nowTime = TimeUtil.createGmt();
		Date momentTodayDate = myHost.moment.requestTodayDate();
		Date momentLocaltime = myHost.moment.requestLocalTime();

		// For example, with a limit of 3, a day delta of 2 leaves the weather unlimited and a day
		// delta of 3 makes it limited.
		myWeather.setLimited(!(myLimitedDaysCount == -1 || TimeUtil.getDayDelta(momentLocaltime, momentTodayDate) < myLimitedDaysCount));

		if(myHost.moment.isLive()) {
			reflectCurrent();
		}
		else {
			// Positive for moments after now and negative for past ones; a moment 90 minutes ago
			// gives -1.5.
			float diffHours = (momentGmt.getTime() - nowTime.getTime()) / 1000f / 60 / 60;
			// Past moments use current weather only within the advantage radius; older past
			// moments get cleared weather.
			if(diffHours <= 0) {
				if(Math.abs(diffHours) < Weather.CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS) {
					reflectCurrent();
				}
				else {
					myWeather.clear();
				}
			}
			else {
				ForecastWeather fw = lw.forecast;
				ForecastPoint p = fw.findForecastPointForGmt(momentGmt);
				float a = Weather.CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS;
				float tt = Weather.DEFAULT_CLOUD_TRANSITION_TIME_HOURS;

				if(Math.abs(diffHours) < a) {
					if(p == null) reflectCurrent();
					else {
						// Up to a - tt hours ahead, current weather still applies; over the last
						// tt hours before a, it blends toward the forecast point.
						if(diffHours < a - tt) {
							reflectCurrent();
						}
						else {
							long mtime = momentGmt.getTime();
							long btime = (long)(nowTime.getTime() + (a - tt) * TimeUtil.MS_IN_HOUR);
							long etime = (long)(nowTime.getTime() + a * TimeUtil.MS_IN_HOUR);
							long rtime = etime - btime;
							// u runs from 0 at a - tt hours ahead to 1 at a hours ahead; rtime is
							// tt hours in milliseconds and mrtime is the same span in minutes.
							float u = (mtime - btime) / (float)rtime;
							long mrtime = (long)(rtime / 60000.0);
							interpolateBetweenCurrentAndForecast(u, p, mrtime);
						}
					}
				}
				else {
					ForecastPoint firstp = null;
					if(fw.forecastPoints.size() != 0) firstp = fw.forecastPoints.get(0);
					boolean atLeft = false;
					// A moment before the first forecast point, with no point covering it, falls
					// back to current weather.
					if(p == null && firstp != null && momentGmt.getTime() < firstp.getStart().getTime()) atLeft = true;
					if(atLeft) {
						reflectCurrent();
					}
					else if(!fw.have()) {
						myWeather.clear();
					}
					else if(p == null) {
						myWeather.clear();
					}
					else {
						reflectForecast(momentGmt, p);
					}
				}
			}
		}
	}

	private void interpolateBetweenCurrentAndForecast (float u, ForecastPoint p, long rtimeMins) {
		// Current weather is copied into myWeather first, then blended in place toward the
		// forecast.
		reflectCurrent();
		Weather forecastWeather = p.getWeather();
		interpolateWeather(u, myWeather, forecastWeather, rtimeMins);
	}

	private void reflectCurrent () {
		CurrentWeather cw = myHost.location.weather.current;
		myWeather.setContent(cw.getWeather());
		myWeather.setExpired(cw.isExpired());
		myWeather.setSource("current");
		myWeather.providerId = cw.getDataProviderId();
		myWeather.link = cw.getWeatherLink();
	}

	private void reflectForecast (Date momentTime, ForecastPoint p) {
		ForecastWeather fw = myHost.location.weather.forecast;
		if(fw.error != null) myWeather.setError(fw.error);
		myWeather.setContent(p.getWeather());
		myWeather.apply();
		myWeather.setExpired(false);
		myWeather.updateTime.value = fw.getUpdateTime();
		myWeather.setSource("forecast");
		myWeather.providerId = fw.getDataProviderId();
		myWeather.link = fw.getWeatherLink();
		// Within a point, values blend toward the next point by the moment's share of the point's
		// span: a point from 12:00 to 15:00 and a moment at 13:30 give uu 0.5 and a 180-minute
		// span. The last point is used without blending.
		if(p.getNext() != null) {
			long rtimeMs = p.getEnd().getTime() - p.getStart().getTime();
			float uu = (float)(momentTime.getTime() - p.getStart().getTime()) / rtimeMs;
			Weather nextWeather = p.getNext().getWeather();
			long rtimeMs1 = (long)(rtimeMs / 60000.0);
			interpolateWeather(uu, myWeather, nextWeather, rtimeMs1);
		}
	}

	/**
	 * Blends w1 toward w2 in place by t; temperature, wind, pressure and humidity follow t
	 * directly.
	 */
	private void interpolateWeather (float t, Weather w1, Weather w2, long rtimeMins) {
		w1.temperature.interpolate(w2.temperature, t);
		Wind wind1 = w1.wind;
		Wind wind2 = w2.wind;
		wind1.speed.interpolate(wind2.speed, t);
		wind1.gustsSpeed.interpolate(wind2.gustsSpeed, t);
		wind1.direction.interpolate(wind2.direction, t);
		w1.pressure.interpolate(w2.pressure, t);
		w1.humidity.interpolate(w2.humidity, t);
		// clouds and visibility change during the last 40 minutes of the interval
		float nt = ((long)(rtimeMins * t) - (rtimeMins - 40f)) / 40f;
		if(nt > 1) nt = 1;
		// For example, a 180-minute span at t 0.9 gives (162 - 140) / 40 = 0.55, while t 0.5 gives
		// -1.25 and returns, leaving w1's visibility and clouds as they were.
		if(nt < 0) return;
		w1.visibility.interpolate(w2.visibility, nt);
		Clouds clouds1 = w1.sky.clouds;
		Clouds clouds2 = w2.sky.clouds;
		// When the cloud values differ, w1 keeps its own clouds and instead gets a transition
		// phase and the next clouds.
		if(!RsUtil.equal(clouds1.getValue(), clouds2.getValue())) {
			w1.sky.setCloudsTransitionPhase(nt);
			w1.sky.cloudsNext.setString(clouds2);
		}
	}

	/**
	 * Copies only the fields the debug weather provides over the computed weather.
	 */
	private void debugOverrideWeather () {
		if(myDebugWeather == null) return;
		Weather dw = myDebugWeather;
		Weather tw = myWeather;

		if(dw.have) tw.have = true;
		if(dw.temperature.isProvided()) {
			tw.temperature.setNumber(dw.temperature);
		}
		if(dw.sky.clouds.getValue() != null) {
			tw.sky.clouds.setString(dw.sky.clouds);
		}
		if(dw.sky.precipitation.isProvided()) {
			tw.sky.precipitation.setContent(dw.sky.precipitation);
		}
		if(dw.sky.thunderstorm.isProvided()) {
			// A provided thunderstorm also sets the description, and a present one forces overcast
			// clouds, overriding any debug clouds set above.
			tw.sky.thunderstorm.setContent(dw.sky.thunderstorm);
			tw.sky.description.setValue("Thunderstorm");
			if(dw.sky.thunderstorm.have()) {
				tw.sky.clouds.setValue("overcast");
			}
		}
		if(dw.wind.speed.isProvided()) {
			tw.wind.speed.setNumber(dw.wind.speed);
			tw.wind.speed.calm = dw.wind.speed.calm;
			tw.wind.gustsSpeed.setNumber(dw.wind.gustsSpeed);
		}
		if(dw.wind.direction.isProvided()) {
			tw.wind.direction.setNumber(dw.wind.direction);
			tw.wind.direction.variable = dw.wind.direction.variable;
		}
		if(dw.visibility.isProvided()) {
			tw.visibility.set(dw.visibility);
		}
		if(dw.humidity.isProvided()) {
			tw.humidity.setNumber(dw.humidity);
		}

	}

	/**
	 * Passing null turns the override off; in either case the weather is recomputed on the next
	 * apply.
	 */
	public void setDebugWeather (Weather weather) {
		myDebugWeather = weather;
		if(weather != null) weather.onChange.add(onDebugWeatherChange);
		invalidate();
	}

	public void setLimitedDaysCount (int daysCount) {
		if(myLimitedDaysCount == daysCount) return;
		myLimitedDaysCount = daysCount;
		invalidate();
	}

	/**
	 * Creates an empty debug weather subscribed to changes on first use, so edits to the returned
	 * object invalidate this controller.
	 */
	public Weather getDebugWeather () {
		if(myDebugWeather == null) {
			myDebugWeather = new Weather();
			myDebugWeather.onChange.add(onDebugWeatherChange);
		}
		return myDebugWeather;
	}
}
