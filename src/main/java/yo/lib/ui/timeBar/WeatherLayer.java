/*
 * Lays out weather icons along the time bar for the host's selected day: when that day is today,
 * one large icon for current weather at the live hour, then smaller forecast icons placed at the
 * start of each forecast point covering the day. Each layout hides every icon child first and
 * re-shows those it reuses by name ("icon_live", "icon_0", "icon_1", …). Consecutive points with
 * the same sky id, ignoring a night suffix, produce one icon, and nearby icons that would overlap
 * are hidden. Day or night variants are chosen from the sun's elevation at the location for each
 * time.
 */
package yo.lib.ui.timeBar;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.D;
import rs.lib.astro.SunMoonStateComputer;
import rs.lib.controls.RsControl;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.MovieClip;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

import yo.lib.YoLibrary;
import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.weather.SkyImageIdPicker;

public class WeatherLayer extends RsControl {
	private TimeBar myHost;
	private SunMoonStateComputer mySunMoonStateComputer;
	
	public WeatherLayer (TimeBar host) {
		super();
		myHost = host;
		name = "weatherLayer";
		mySunMoonStateComputer = new SunMoonStateComputer();
	}
	
	@Override
	protected void doDispose() {
		
	}
	
	/**
	 * Listens to location changes only while on stage; invalidating on add makes layout catch up
	 * with changes missed while off stage.
	 */
	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		myHost.getLocation().onChange.add(onLocationChange);
		invalidateAll();
	}
	
	@Override
	protected void doStageRemoved() {
		myHost.getLocation().onChange.remove(onLocationChange);
		super.doStageRemoved();
	}
	
	@Override
	protected void doLayout () {
		SkyImageIdPicker skyImageIdPicker = YoLibrary.getThreadInstance().getSkyImageIdPicker();
		//
		float dpi = stage.getUiManager().dpiScale;
		//
		long time = System.currentTimeMillis();
		//
		int n = children.size();
		int i;
		
		// Every child is cast to MovieClip, so this layer expects to hold only icon clips.
		for (i = 0; i < n; i++) {
			MovieClip icon = (MovieClip)getChildAt(i);
			icon.setVisible(false);
		}
		
		float timezone = myHost.getMoment().getTimeZone();
		Date d = myHost.getMoment().requestLocalTime();
		Date now = TimeUtil.createLocalTime(timezone);
		float locationLiveHour = TimeUtil.getRealHour(now);
		boolean isToday = TimeUtil.getDayDelta(now, d) == 0;
		
		// live hour weather icon
		String previousSkyImageId = null;
		String iconId;
		
		float locationLiveX = Float.NaN;
		
		if (isToday) {
			Date gmt = TimeUtil.createGmt();
			iconId = pickFrameId(myHost.getLocation().weather.current.weather, gmt);
			// A null or "unsupported" id draws no live icon, yet it still becomes the previous id,
			// suppressing a matching first forecast icon.
			boolean hasSkyIcon = iconId != null && !"unsupported".equals(iconId);
			if (hasSkyIcon) {
				String markId = "icon_live";
				MovieClip mc = (MovieClip)getChildByName(markId);
				if (mc == null) {
					mc = new MovieClip(YoLibrary.getThreadInstance().uiAtlas.createTextures("weather_icons_large"));
					mc.name = markId;
					addChild(mc);
				}
				
				mc.setVisible(true);
				mc.gotoAndStop(skyImageIdPicker.getSkyIconIndex(iconId));
				// x is the live hour's fraction of the width; e.g. hour 6 on a 480-wide layer
				// gives 120, then the icon is centred there and nudged 4 dp left.
				locationLiveX = (locationLiveHour / 24) * getWidth();
				mc.setX( (float)Math.floor(locationLiveX - 4 * dpi - mc.getWidth() / 2) );
				mc.setY( 0 );
			}
			previousSkyImageId = iconId;
		}
		
		// forecast icons
		ForecastWeather forecast = myHost.getLocation().weather.forecast;
		ArrayList<ForecastPoint> points = forecast.forecastPoints;
		float dateMs;
		int startPointIndex;
		int endPointIndex;
		int pointIndex;
		
		Date date = myHost.getMoment().createLocalDate();
		dateMs = TimeUtil.getDateMs(date);
		// For today, forecasts start after the point containing now, since the live icon covers
		// it; for other days, at the point containing local midnight converted to GMT.
		if (isToday) {
			Date gmt = TimeUtil.createGmt();
			startPointIndex = forecast.findForecastPointIndexForGmt(gmt);
			if (startPointIndex != -1) startPointIndex++;
		} else {
			startPointIndex = forecast.findForecastPointIndexForGmt(TimeUtil.toGmt(TimeUtil.clone(date), timezone));
		}
		// The day end is the next local midnight, a day later.
		date.setTime(date.getTime() + TimeUtil.MS_IN_DAY);
		endPointIndex = forecast.findForecastPointIndexForGmt(TimeUtil.toGmt(date, timezone));
		// If only one end of the day is covered by forecast points, the missing end is clamped to
		// the first or last point; if neither is, no forecast icons are drawn.
		if (startPointIndex == -1 && endPointIndex != -1) startPointIndex = 0;
		else if (startPointIndex != -1 && endPointIndex == -1) endPointIndex = points.size() - 1;
		
		int iconIndex = 0;
		MovieClip prevIcon = null;
		if (startPointIndex != -1) {
			// add weather icons for the day
			for (pointIndex = startPointIndex; pointIndex <= endPointIndex; pointIndex++) {
				ForecastPoint p = (ForecastPoint)points.get(pointIndex);
				iconId = pickFrameId(p.getWeather(), p.getStart());
				int iconIndex2 = skyImageIdPicker.getSkyIconIndex(iconId);
				int swarsh;
				
				int startYear = p.getStart().getYear();
				if (startYear == 1970) {
					throw new RuntimeException("parseIsoDateAndTime() produced 1970 year");
				}
				
				// strip the night suffix so day and night variants compare equal
				swarsh = iconId == null ? -1 : iconId.indexOf("_night");
				iconId = swarsh == -1 ? iconId : iconId.substring(0, swarsh);
				
				// Skips a point whose sky id matches the previous one, e.g. a clear day followed
				// by a clear night.
				if (RsUtil.equal(iconId, previousSkyImageId)) continue;
				
				// An id without an icon frame draws nothing but still becomes the previous id.
				boolean needAddIcon = iconIndex2 != -1;
				if (needAddIcon) {
					String markId = "icon_" + iconIndex;
					MovieClip mc = (MovieClip)getChildByName(markId);
					if (mc == null) {
						mc = createWeatherIconMc();
						mc.name = markId;
						addChild(mc);
					}
					mc.setVisible(true);
					mc.setAlpha(0.7f);
					mc.gotoAndStop(iconIndex2);
					// Converts the point start to local ms since the day began, clamped to
					// midnight; e.g. a 09:00 local start on a 480-wide layer gives x = 9/24 × 480
					// = 180.
					float h = p.getStart().getTime() + timezone * TimeUtil.MS_IN_HOUR;
					if (h < dateMs) h = dateMs;
					float x = ((h - dateMs) / TimeUtil.MS_IN_HOUR) / 24 * getWidth();
					
					if (!Float.isNaN(locationLiveX)) {
						// Keeps forecast icons at least the current-weather radius, in hours of
						// width, to the right of the live icon.
						float ww = Weather.CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS / 24f * getWidth();
						if (x - locationLiveX < ww) {
							x = locationLiveX + ww;
						}
					}
					mc.setX( (float)Math.floor(x - mc.getWidth() / 2) );

					// When the second icon sits within half an icon width of the left edge, the
					// first is pulled left to precede it, and hidden if its centre goes off the
					// left edge.
					if (iconIndex == 1) {
						p = points.get(startPointIndex);
						if (mc.getX() < mc.getWidth() / 2) {
							prevIcon.setX((float)Math.floor(mc.getX() - mc.getWidth() + 30 * dpi));
							if (prevIcon.getX() + prevIcon.getWidth() / 2 < 0 * dpi) prevIcon.setVisible(false);
						}
					}
					// The previous icon is hidden when its right edge, less 20 dp, passes the
					// current icon's x.
					if (prevIcon != null && prevIcon.getX() + prevIcon.getWidth() - 20 * dpi > mc.getX())
						prevIcon.setVisible(false);
					iconIndex++;
					prevIcon = mc;
					previousSkyImageId = iconId;
				} else previousSkyImageId = iconId;
			}
		}
		
		// Layer height is fixed at 50 dp regardless of the icons shown.
		setHeight(50 * dpi);
		if (D.BENCH_STARTUP) D.p("WeatherLayer.doLayout() ms=" + (System.currentTimeMillis() - time));
	}

	/**
	 * Moves the shared sun computer to viewDate; negative sun elevation at the location's earth
	 * position selects the night variant.
	 */
	private String pickFrameId(Weather weather, Date viewDate) {
		mySunMoonStateComputer.setGmt(viewDate);
		boolean isNight = mySunMoonStateComputer.computeSunPosition(myHost.getLocation().getInfo().getEarthPosition()).elevation < 0;
		
		YoLibrary lib = YoLibrary.getThreadInstance();
		String skyImageId = lib.getSkyImageIdPicker().pickForDayTime(weather, isNight);
		return skyImageId;
	}
	
	private EventListener onLocationChange = new EventListener () {
		public void onEvent (Event e) {
			LocationDelta delta = (LocationDelta)((DeltaEvent)e).delta;
			// Info changes matter as well as weather, since the location's earth position drives
			// day/night icons.
			if (delta.all || delta.weather != null || delta.info) invalidateAll();
		}
	};
	
	/**
	 * Forecast icons use the smaller "weather_icon" atlas, while the live icon uses
	 * "weather_icons_large".
	 */
	private MovieClip createWeatherIconMc() {
		return new MovieClip(YoLibrary.getThreadInstance().uiAtlas.createTextures("weather_icon"));
	}
}
