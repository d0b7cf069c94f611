/*
 * Derives the per-day facts for the host's local date: weekday, sun and moon rise/set times, moon
 * phase, temperature range and season id. validate clears every cached value, updates the date
 * only when the calendar day changed, and fires onChange in that case. Each getter then computes
 * its value on first request and caches it until the next validate. Location changes and day
 * rollovers from a DateChangeMonitor call invalidate, which sets the host's day delta. The
 * temperature range merges forecast points, clipped and interpolated to the day, with the current
 * observation. The season id starts from the location's season map and is corrected by snow and
 * temperature.
 */
package yo.lib.model.location.moment;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rs.lib.D;
import rs.lib.astro.AstroEvents;
import rs.lib.astro.RiseSetTime;
import rs.lib.astro.SunMoonState;
import rs.lib.astro.SunMoonStateComputer;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.time.DateChangeMonitor;
import rs.lib.time.Moment;
import rs.lib.time.TimeAndNumber;
import rs.lib.time.TimeUtil;
import rs.lib.util.StringUtil;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.climate.SeasonMapItem;
import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.TemperaturePointRange;
import yo.lib.model.yodata.YoNumber;

public class MomentDay {
	/**
	 * Notable-date type accepted by isNotableDate.
	 */
	public final static int HALLOWEEN = 1;

	/**
	 * Season returned when the location has no info or its season map is empty.
	 */
	private static final String DEFAULT_SEASON_ID = SeasonMap.SEASON_SUMMER;
	public Signal onChange;

    private MomentModel myHost;
	private Date myDate;
	private int myWeekDay;
	private DateChangeMonitor myDateChangeMonitor;
	
	private RiseSetTime mySunRiseSetTime;
	private RiseSetTime mySunHumanDarkTime;
	private RiseSetTime myMoonRiseSetTime;
	private double myMoonPhase;
	
	/**
	 * Kept separate from myIsTemperatureRangeValid so a null result is cached too.
	 */
	private TemperaturePointRange myTemperatureRange = null; 
	private boolean myIsTemperatureRangeValid = false;
	private String mySeasonId = null;
	private boolean myIsValid = false;
	private String myDebugSeasonId;
	private boolean myIsEnabled = false;

	
	// public part
	public MomentDay(MomentModel host) {
		myHost = host;
		onChange = new Signal();
	}

	public void dispose() {
		setEnabled(false);
		if(myDateChangeMonitor != null) {
			myDateChangeMonitor.dispose();
			myDateChangeMonitor = null;
			myDate = null;
		}

	}

	public void setEnabled(boolean isEnable) {
		if(myIsEnabled == isEnable) return;
		myIsEnabled = isEnable;
		
		// The monitor and the seed date are created on the first call that changes state, which is
		// the first enable, and kept until dispose.
		if(myDateChangeMonitor == null) {
			myDateChangeMonitor = new DateChangeMonitor(myHost.moment);
			myDate = myHost.moment.createLocalDate();
		}
		
		if(!isEnable) {
			myHost.location.onChange.remove(onLocationChange);
			myDateChangeMonitor.onChange.remove(onDateChange);
		}
		else {
			myHost.location.onChange.add(onLocationChange);
			myDateChangeMonitor.onChange.add(onDateChange);
		}
	}

	/**
	 * Returns null when location, info or forecast points are missing. Today's range starts at the
	 * forecast point after the one covering now; other days start at local midnight converted to
	 * GMT. The end is the next local midnight. The current observation is added when it falls on
	 * the same day.
	 */
	private TemperaturePointRange findTemperatureRange(Date date) { 
		TemperaturePointRange res = null;
		if(getLocation() == null) {
			D.severe("MomentDay.findForecastTemperatureRange(), getLocation() is null, skipped");
			return null;
		}
		
		if(getLocation().getInfo() == null) {
			D.severe("MomentDay.findForecastTemperatureRange(), getLocation().getInfo() is null, skipped, id=" + getLocation().getResolvedId());
			return null;
		}
		
		float timeZone = getLocation().getInfo().getTimeZone();
		
		Date timeGmt = TimeUtil.createGmt();
		
		ForecastWeather wf = getLocation().weather.forecast;
		
		List<ForecastPoint> forecastPoints = wf.forecastPoints;
		if(forecastPoints == null) {
			D.severeStackTrace("MomentDay.findTemperatureRange(), date=" + date + ", locationId=" + getLocation().getResolvedId());
			return null;
		}
		boolean isToday = TimeUtil.getDayDelta(TimeUtil.createLocalTime(timeZone), date) == 0;

		// find start date
		Date dateStart;
		if(isToday && forecastPoints.size() != 0) {
			// Skips the point covering now, so today's range only covers forecast time still
			// ahead.
			int startIndex = wf.findForecastPointIndexForGmt(timeGmt) + 1;
			if(startIndex >= forecastPoints.size()) {
				D.severe("indexStart is out of bounds, indexStart=" + startIndex + ", forecastPoints.size()=" + forecastPoints.size() + ", gmtNow=" + timeGmt);
				return null;
			}

			dateStart = TimeUtil.clone(forecastPoints.get(startIndex).getStart());
		}
		else {
			dateStart = TimeUtil.clone(date);
			TimeUtil.setRealHour(dateStart, 0);
			TimeUtil.toGmt(dateStart, timeZone);
		}

		// Shifts the start back by the zone offset and checks it is not past the end of the day.
		// Example: timeZone 3 adds 3 * 3,600,000 = 10,800,000 ms.
		boolean isToProcess = dateStart.getTime() + (long)(timeZone * 60 * 60 * 1000) <= date.getTime() + 24L * 60 * 60 * 1000;
		
		if(isToProcess) {
			// find end date
			Date dateEnd = TimeUtil.clone(date);
			TimeUtil.setRealHour(dateEnd, 24);
			TimeUtil.toGmt(dateEnd, timeZone);
	
			TemperaturePointRange resTmp = findForecastTemperatureRangeGmtForGmtRange(dateStart, dateEnd);
			
			if(resTmp != null) {
				resTmp.toLocalTime(timeZone);
				res = resTmp;
			}
		}
		
		
		CurrentWeather currentWeather = getLocation().weather.current;
		if(currentWeather.have()) {
			Date timeLocal = TimeUtil.toLocalTime(TimeUtil.clone(currentWeather.getWeather().updateTime.value), timeZone);
			if(TimeUtil.getDayDelta(timeLocal, date) == 0) {
				float temperature = currentWeather.weather.temperature.getValue();
				// With no forecast range, the observation alone forms a range whose min and max
				// are the same point.
				if(res == null) {
					TimeAndNumber point = new TimeAndNumber(timeLocal, temperature);
					res = new TemperaturePointRange(point, point);
				}
				else{
					res.expand2(timeLocal, temperature);
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Covers local hours 0 through 23 of the given date, converted to GMT.
	 */
	private TemperaturePointRange findForecastTemperatureRangeGmt(Date date) {
		float timeZone = getLocation().getInfo().getTimeZone();
		
		Date dateStart = TimeUtil.clone(date);
		TimeUtil.setRealHour(dateStart, 0);
		TimeUtil.toGmt(dateStart, timeZone);

		Date dateEnd = TimeUtil.clone(date);
		TimeUtil.setRealHour(dateEnd, 23);
		TimeUtil.toGmt(dateEnd, timeZone);

		return findForecastTemperatureRangeGmtForGmtRange(dateStart, dateEnd);
	}

	/**
	 * An index of -1 means the boundary lies outside the forecast. Boundary temperatures are
	 * interpolated at the exact start and end times. Every whole point in between is then added.
	 * With only the end inside, the loop runs from point 0; with only the start inside, it runs to
	 * the last point.
	 */
	public TemperaturePointRange findForecastTemperatureRangeGmtForGmtRange(Date dateStart, Date dateEnd) { 
		TemperaturePointRange res = new TemperaturePointRange(null, null);
		ForecastWeather wf = getLocation().weather.forecast;
		List<ForecastPoint> fc = wf.forecastPoints;

		int indexStart = wf.findForecastPointIndexForGmt(dateStart);
		int indexEnd = wf.findForecastPointIndexForGmt(dateEnd);

		// Both boundaries outside the forecast yield null, not an empty range.
		if(indexStart == -1 && indexEnd == -1) return null;

		int indexFrom = 0;
		int indexTo = fc.size() - 1;
		
		if(indexStart != -1) {
			indexFrom = indexStart;
			float temperature = findForecastTemperatureAt(dateStart, fc.get(indexStart));
			res.expand2(dateStart, temperature);
			indexFrom++;
			// When the start lies in the last point, the range holds only the interpolated start
			// value.
			if(indexFrom == fc.size()) return res; // no forecast points after the start
		}
		
		if(indexEnd != -1) {
			indexTo = indexEnd;
			float temperature = findForecastTemperatureAt(dateEnd, fc.get(indexEnd));
			res.expand2(dateEnd, temperature);
		}
		
		for(int i = indexFrom; i <= indexTo; i++) {
			ForecastPoint fp = fc.get(i);
			float temperature = fp.getWeather().temperature.getValue();
			// clone the point start date
			res.expand2(TimeUtil.clone(fp.getStart()), temperature);
		}
		res.min.time = TimeUtil.clone(res.min.time);
		res.max.time = TimeUtil.clone(res.max.time);
		return res;
	}

	/**
	 * Linear interpolation between a point and the next. Example: 10° at 12:00, 16° at 15:00, date
	 * 13:00 gives w = 1/3 and 10 + 6/3 = 12°.
	 */
	private float findForecastTemperatureAt(Date date, ForecastPoint fp) {
		float temperature = Float.NaN;
		if(fp == null) return Float.NaN;
		
		ForecastPoint fpNext = fp.getNext();
		if(fpNext == null) {
			// no next point, take the point's own value
			temperature = fp.getWeather().temperature.getValue();
		}
		else {
			// interpolate
			Date timeStart = fp.getStart();
			Date timeEnd = fpNext.getStart();

			float w = (float)(date.getTime() - timeStart.getTime()) / (timeEnd.getTime() - timeStart.getTime());

			YoNumber tLeft = fp.getWeather().temperature;
			YoNumber tRight = fpNext.getWeather().temperature;
			temperature = interpolateNumber(tLeft, tRight, w);
		}

		return temperature;
	}

	private float interpolateNumber(YoNumber left, YoNumber right, float w) {
		float valueLeft = left.getValue();
		float valueRight = right.getValue();
		// A missing value on either side makes the result NaN.
		if(Float.isNaN(valueLeft) || Float.isNaN(valueRight)) return Float.NaN;
		
		return valueLeft + (valueRight - valueLeft) * w;
	}

	/**
	 * Precedence: no info gives the default; the location's own season id wins; an empty map gives
	 * summer; a one-item map is used as is. Otherwise snow above 0 forces winter. A map winter
	 * with zero snow or a maximum of at least 5° becomes the closest season from the map. A
	 * maximum of -5° or less forces winter. NaN snow and NaN temperature fail every comparison, so
	 * the map season stays.
	 */
	private String findSeasonId(Date date, float maxTemperature) {
		String seasonId = DEFAULT_SEASON_ID;
		Location location = myHost.location;
		LocationInfo info = location.getInfo();
		if(info == null) return seasonId;
		
		seasonId = location.getSeasonId();
		if(seasonId != null) return seasonId;
		
		SeasonMap map = info.getSeasonMap();
		List<SeasonMapItem> seq = map.getSequence();
		if(seq.size() == 0) {
			D.severe(new RuntimeException("seq.size()=0, seasonMap=" + map));
			seasonId = SeasonMap.SEASON_SUMMER;
			return seasonId;
		}

		int itemIndex = map.findSeasonIndex(date);
		seasonId = seq.get(itemIndex).seasonId;
		if(seq.size() == 1) {
			return seasonId;
		}

		float snowLevel = findDateSnowLevel(date);

		if(snowLevel > 0) {
			seasonId = SeasonMap.SEASON_WINTER;
		}
		else if(SeasonMap.SEASON_WINTER.equals(seasonId) && (snowLevel == 0 || maxTemperature >= 5)) {
			seasonId = map.findClosestSeasonToDate(itemIndex, date).seasonId;
		}
		else if(maxTemperature <= -5) {
			seasonId = SeasonMap.SEASON_WINTER;
		}

		
		return seasonId;
	}

	/**
	 * A snow level is known only from current weather whose day matches the given date; otherwise
	 * NaN.
	 */
	private float findDateSnowLevel(Date date) {
		float timeZone = getLocation().getInfo().getTimeZone();
		Calendar cal = Calendar.getInstance();
		if(!Float.isNaN(timeZone)) {
			String[] ids = TimeZone.getAvailableIDs((int)timeZone);
			if(ids != null && ids.length > 0) {
				cal.setTimeZone(TimeZone.getTimeZone(ids[0]));
			}
		}
		
		Date dateToday = cal.getTime();
		
		CurrentWeather cw = getLocation().weather.current;
		if(cw.have() && TimeUtil.compareDatesSlow(dateToday, date, false) == 0) {
			return cw.getWeather().sky.precipitation.snow.level;
		}

		return Float.NaN;
	}

	
	public void invalidate() {
		// Only the first invalidation after a validate raises the delta; before the first apply it
		// does nothing.
		if(!myIsValid) return;
		myIsValid = false;
		myHost.requestDelta().day = true;
	}
	
	public void apply() {
		if(!myIsValid) {
			validate();
			myIsValid = true;
		}
	}
	
	private void validate() {
		boolean isDayChange = false;

		// Clearing the caches makes every getter recompute against the current date and location.
		myIsTemperatureRangeValid = false;
		mySeasonId = null;
		mySunRiseSetTime = null;
		mySunHumanDarkTime = null;
		myMoonRiseSetTime = null;
		myMoonPhase = Double.NaN;
		
		// Without location info the caches stay cleared and the date is not moved.
		if(getLocation().getInfo() != null) {
			Date dateLocal = getMoment().createLocalDate();
			long dd = TimeUtil.getDayDelta(myDate, dateLocal);
			if(dd != 0) {
				myDate = dateLocal;
				isDayChange = true;
			}
			
			Time d = new Time();
			d.set(myDate.getTime());
			// android.text.format.Time numbers weekdays from 0 for Sunday to 6 for Saturday.
			myWeekDay = d.weekDay;

			if(isDayChange) {
				// Listeners are told only when the calendar day actually changed, not on every
				// revalidation.
				onChange.dispatch(null);
			}
		}
	}

	public RiseSetTime getSunRiseSetTime() {
		LocationInfo info = getLocation().getInfo();
		if(info == null) return null;

		if(mySunRiseSetTime == null) {
			// convert local date to GMT for computing astro events
            float timeZone = getLocation().getInfo().getTimeZone();
            // RiseSetTime takes a GMT date, so the local date is shifted by the zone offset.
            Date dateGmt = TimeUtil.toGmt((Date)myDate.clone(), timeZone);
			mySunRiseSetTime = new RiseSetTime(info.getEarthPosition(), dateGmt, info.getTimeZone(), AstroEvents.SUN_RISE_SET);
		}
		
		return mySunRiseSetTime;
	}

	public RiseSetTime getSunHumanDarkTime() {
		LocationInfo info = getLocation().getInfo();
		if(info == null) return null;

		if(mySunHumanDarkTime == null) {
			// convert local date to GMT for computing astro events
			float timeZone = info.getTimeZone();
            Date dateGmt = TimeUtil.toGmt(TimeUtil.clone(myDate), timeZone);
			mySunHumanDarkTime = new RiseSetTime(info.getEarthPosition(), dateGmt, info.getTimeZone(), AstroEvents.HUMAN_DARK);
		}
		
		return mySunHumanDarkTime;
	}

	public RiseSetTime getMoonRiseSetTime() {
		LocationInfo info = getLocation().getInfo();
		if(info == null) return null;
		
		if(myMoonRiseSetTime == null) {
			// convert local date to GMT for computing astro events
			Date dateGmt = TimeUtil.toGmt(TimeUtil.clone(myDate), info.getTimeZone());
			myMoonRiseSetTime = new RiseSetTime(info.getEarthPosition(), dateGmt, info.getTimeZone(), AstroEvents.MOON_RISE_SET);
		}
		
		return myMoonRiseSetTime;
	}

	public double getMoonPhase() {
		LocationInfo info = getLocation().getInfo();
		if(info == null) return Double.NaN;
	
		// NaN marks the phase as not computed; validate resets it to NaN.
		if(Double.isNaN(myMoonPhase)) {
			Date date = (Date)myDate.clone();
			// The phase is taken at local midnight with the shared computer from geti(), so this
			// instance's own state is left untouched.
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			Date dateGmt = TimeUtil.toGmt(date, info.getTimeZone());
			SunMoonStateComputer computer = SunMoonStateComputer.geti(); 
			computer.setGmt(dateGmt);
			SunMoonState state = computer.update(info.getEarthPosition());
			myMoonPhase = state.moonPhase;
		}
		
		return myMoonPhase;
	}

	public TemperaturePointRange getTemperatureRange() {
		if(!myIsTemperatureRangeValid) {
			// The flag is set before computing, so a null result is not retried until validate.
			myIsTemperatureRangeValid = true;
			myTemperatureRange = findTemperatureRange(myDate);
		}
		return myTemperatureRange;
	}
	
	public String getSeasonId() {
		if(myDebugSeasonId != null) return myDebugSeasonId;
		
		if(mySeasonId == null) {
			// The season rule needs the day's maximum; NaN when there is no range.
			float maxTemperature = getTemperatureRange() != null ? getTemperatureRange().max.number : Float.NaN; 
			mySeasonId = findSeasonId(myDate, maxTemperature);
		}
		return mySeasonId;
	}

	// private part
	private EventListener onDateChange = new EventListener() {
		@Override
        public void onEvent(Event event) {
			invalidate();
		}
	};
	
	private EventListener onLocationChange = new EventListener() {
		@Override
        public void onEvent(Event event) {
			invalidate();
		}
	};

	private Moment getMoment() {
		return myHost.moment;
	}
	
	private Location getLocation() {
		return myHost.location;
	}
	
	// debug support
	public void setDebugSeasonId(String seasonId) {
		// Compared by reference, so an equal but distinct string still invalidates.
		if(myDebugSeasonId == seasonId) return;
		myDebugSeasonId = seasonId;
		invalidate();
	}
	// end of debug support
	

	public boolean isWeekend() {
		// 6 and 0 are Saturday and Sunday.
		return myWeekDay == 6 || myWeekDay == 0;
	}

	public Date getDate() {
		return myDate;
	}

	public int getWeekDay() {
		return myWeekDay;
	}
	
	public boolean isNotableDate(int notableType) {
			
		boolean res = false;
		switch(notableType) {

			case HALLOWEEN:
				// Date.getMonth is zero-based: 9 is October and 10 is November, so this matches 31
				// October or 1 November.
				res	=	(myDate.getMonth() == 9 && myDate.getDate() == 31) ||
						(myDate.getMonth() == 10 && myDate.getDate() == 1);
				break;
			
		}
		
		return res;
	}

	@Override
	public String toString() {
		// Calls the lazy getters, so printing may compute and cache values.
		return 	new StringBuilder()
				.append("temperature range  ").append(getTemperatureRange())
				.append("\nseasonId=").append(getSeasonId())
				.append(getSunRiseSetTime() != null ? "\nSun...\n" + StringUtil.shift(getSunRiseSetTime().toString()) : "")
				.append(getMoonRiseSetTime() != null ? "\nMoon...\n" + StringUtil.shift(getMoonRiseSetTime().toString()) : "")
				.toString();
	}
}
