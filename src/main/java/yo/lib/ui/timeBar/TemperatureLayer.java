/*
 * Places temperature text labels along the host time bar's day timeline. Layout first builds an
 * hour-ordered list of items: the forecast minimum and maximum, then filler labels in the free
 * gaps with temperatures interpolated between forecast points. It then maps that list onto
 * reusable text fields. Listeners attached while on stage invalidate layout when the location's
 * weather or info changes, or when the unit system changes.
 */
package yo.lib.ui.timeBar;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;

import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.TemperaturePointRange;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.widget.forecast.TemperatureItem;

/**
 * Temperature labels that shows temperature values
 */
public class TemperatureLayer extends RsControl {
	public FontStyle fontStyle;
	private TimeBar myHost;

	/**
	 * Relayouts only for deltas flagged all or info, or that carry weather changes.
	 */
	private EventListener onLocationChange = new EventListener() {

		public void onEvent(Event event) {
			LocationDelta d = (LocationDelta)((DeltaEvent)event).delta;
			if (d.all || d.weather != null || d.info) {
				invalidateAll();
			}

		}
	};
	
	private EventListener onUnitSystemChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// Defers the invalidation to the control's thread controller queue instead of running
			// it inside the listener.
			getThreadController().queueEvent(new Runnable() {

				@Override
				public void run() {
					invalidateAll();
				}
			});
			
		}
	};
	
	private int myColor = 0xffffff;
	/**
	 * Scratch number reused for every filler label's interpolation.
	 */
	private YoNumber myTempYoNumber = new YoNumber();

	public TemperatureLayer(TimeBar host) {
		myHost = host;
		name = "temperatureLayer";
	}
	
	protected void doStageAdded () {
		super.doStageAdded();
		long ms = System.currentTimeMillis();

		// Each listener added here is removed in doStageRemoved, so they live only while the layer
		// is on stage.
		myHost.getLocation().onChange.add(onLocationChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		if (D.BENCH_STARTUP)D.p("TemperatureLayer, enabled, ms=" + (System.currentTimeMillis() - ms));
	}
	
	protected void doStageRemoved () {
		myHost.getLocation().onChange.remove(onLocationChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
		super.doStageRemoved();
	}

	protected void doLayout() {
		long ms = System.currentTimeMillis();
		updateAndLayoutTemperatureLabels();
		if (D.BENCH_STARTUP)D.p("TemperatureLayer.doLayout() ms=" + (System.currentTimeMillis() - ms));
	}

	private void updateAndLayoutTemperatureLabels() {
		float dpiScale = stage.getUiManager().dpiScale;
		Moment moment = myHost.getMoment();
		float timeZone = moment.getTimeZone();
		Date localTime = TimeUtil.createLocalTime(timeZone);
		Date localDate = moment.createLocalDate();
		
		float timelineWidth = getWidth() - myHost.sideMargin * 2;
		
		float preferrableLabelWidth = 115 * dpiScale;
		float weatherIconWidth = timelineWidth / 6;
		// Label width is the larger of 115 scaled pixels and a sixth of the timeline, e.g.
		// dpiScale 2 and timeline 900 give max(230, 150) = 230.
		float labelWidth = preferrableLabelWidth < weatherIconWidth ? weatherIconWidth : preferrableLabelWidth;
		float sideMargin = myHost.sideMargin;
		
		float currentMomentX = 0;
		// For today, filler labels start after the current hour plus the current-weather radius;
		// otherwise zero means the whole day is free.
		if(moment.isToday())
			currentMomentX = TimeUtil.getRealHour(localTime) + Weather.CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS;

		TemperaturePointRange pointRange = findForecastTemperatureRange();

		ArrayList<TemperatureItem> items = new ArrayList<TemperatureItem>();

		if (pointRange != null) {
			float minHour = TimeUtil.getRealHour(pointRange.min.time);
			float maxHour = TimeUtil.getRealHour(pointRange.max.time);
			TemperatureItem item2 = null;
			TemperatureItem item1 = new TemperatureItem(minHour, pointRange.min.number);
			// Min and max get separate labels only if their temperatures differ and their centres
			// are over 0.7 label widths apart, e.g. 6h and 15h on a 900 timeline are 337.5 apart,
			// more than 161 for width 230.
			if(pointRange.max.number != pointRange.min.number) {
				float x1 = minHour / 24 * timelineWidth;
				float x2 = maxHour / 24 * timelineWidth;
				if (Math.abs(x2 - x1) > 0.7f * labelWidth) {
					item2 = new TemperatureItem(maxHour, pointRange.max.number);
					// Keeps the two items ordered by hour, which the gap-filling loop relies on.
					if (maxHour < minHour) {
						// swap
						TemperatureItem t = item1;
						item1 = item2;
						item2 = t;
					}
				}
			}
			items.add(item1);
			if(item2 != null)
				items.add(item2);
		}
		
		moment.createLocalTime();
		Date time = TimeUtil.clone(localDate);
		int i = 0;
		// currentMomentX holds an hour value so far, convert it to a position on the timeline
		currentMomentX = currentMomentX != 0 ? sideMargin + currentMomentX / 24 * timelineWidth : 0;
		float rightX = 0;
		float tempValue = 25;
		YoNumber yoNumber = myTempYoNumber;

		ForecastWeather w = myHost.getLocation().weather.forecast;

		int count = items.size();
		// i is the insertion position in items, step walks over the original items plus the right edge
		for(int step = 0; step <= count; step++) {
			// Advances the gap start past the previous fixed label so fillers never overlap it.
			if (rightX > currentMomentX)
				currentMomentX = rightX;
			float leftX;
			float centerX;
			if (step == count) {
				leftX = getWidth();
			} else {
				centerX = sideMargin + items.get(i).realHour / 24 * timelineWidth;
				rightX = centerX + labelWidth / 2;
				leftX = centerX - labelWidth / 2;
			}
			// A fixed label overlapping the gap start leaves no room before it; it stays in the
			// list and is only stepped over.
			if(leftX < currentMomentX) {
				i++;
				continue;
			}
			// Number of whole labels that fit, each centred in an equal slice: a 500 gap with
			// width 230 gives 2 labels at 125 and 375.
			int labelCount = (int)Math.floor((leftX - currentMomentX) / labelWidth);
			for(int j = 0; j < labelCount; j++) {
				float t = (((float)j + 0.5f) / labelCount) * (leftX - currentMomentX) + currentMomentX - sideMargin;
				float hour = 24 * (t / timelineWidth);

				TimeUtil.setRealHour(time, hour);
				// Shifts local time to GMT by the zone's hours, e.g. zone 3 subtracts 10,800,000
				// ms.
				long stamp = time.getTime() - (long)(3.6E6f * timeZone);

				int findex = w.findForecastPointIndexForGmtMs(stamp);
				if(findex != -1) {
					ForecastPoint rfp = w.forecastPoints.get(findex);
					if (rfp != null) {
						yoNumber.setNumber(rfp.getWeather().temperature);
						if (rfp.getNext() != null) {
							// Fraction of this point's interval already elapsed, used to blend
							// toward the next point's temperature.
							float tt = (float)(stamp - rfp.getStart().getTime()) / (float)(rfp.getEnd().getTime() - rfp.getStart().getTime());
							yoNumber.interpolate(rfp.getNext().getWeather().temperature, tt);
						}
						tempValue = yoNumber.getValue();
					}
					
					// The last point has no next, so its label shows the point's own temperature.
					TemperatureItem item = new TemperatureItem(hour, tempValue);
					// Inserting at i keeps the list hour-ordered, ahead of the fixed item that
					// ends this gap.
					items.add(i, item);
					i++;
				}
			}
			i++;
		}
		
		layoutItems(items);
	}

	/**
	 * Text fields are reused by name txt_index; all are hidden first, so leftovers from a longer
	 * earlier list stay hidden.
	 */
	private void layoutItems(ArrayList<TemperatureItem> items) {
		int childCount = children.size();
		float sideMargin = myHost.sideMargin;
		float timelineWidth = getWidth() - myHost.sideMargin * 2;
		
		for (int i = 0; i < childCount; i++) {
			TextField tf = (TextField)getChildAt(i);
			tf.setVisible(false);
		}
		
		int itemCount = items.size();
		for(int i = 0; i < itemCount; i++) {
			TemperatureItem item = items.get(i);
			String name = "txt_" + i;

			TextField tf = (TextField)getChildByName(name);
			
			float cv = item.temperature;
			// NaN temperatures get no label, and any field at that index stays hidden.
			if(Float.isNaN(cv)) {
				if (tf != null)
					tf.setVisible(false);
				continue;
			}
						
			String s = UnitManager.geti().formatAspect("temperature", cv, false);
			// A degree sign is appended only when the unit system doesn't show a plus sign.
			if(!UnitManager.geti().getUnitSystem().showPlusSign())
				s += "\u00B0";
			if(tf == null) {
				tf = new TextField(fontStyle);
				tf.name = name;
				tf.setText(s);
				addChild(tf);
			}
			else {
				tf.setText(s);
				tf.setVisible(true);
			}
			tf.setColor(myColor);
			// Centres the field on the item's hour, floored to a whole pixel.
			tf.setX(sideMargin + (float)Math.floor(item.realHour / 24 * timelineWidth - tf.getWidth() / 2));
		}
	}
		
	/**
	 * Today's range covers only the rest of the day; other days use the whole day's range after
	 * applying the day model.
	 */
	public TemperaturePointRange findForecastTemperatureRange() {
		TemperaturePointRange ret;
		MomentModel momentModel = myHost.getMomentModel();

		Moment moment = myHost.getMoment();
		if(moment.isToday()) {
			ret = findTodayForecastTemperatureRange();
		}
		else {
			momentModel.day.apply();
			ret = momentModel.day.getTemperatureRange();
		}

		return ret;
	}

	private TemperaturePointRange findTodayForecastTemperatureRange() {
		MomentModel momentModel = myHost.getMomentModel();

		Moment moment = myHost.getMoment();
		float timeZone = moment.getTimeZone();
		Date localTime = TimeUtil.createLocalTime(timeZone);
		Date localDate = moment.createLocalDate();
		
		Date fdate = TimeUtil.clone(localTime);
		TimeUtil.toGmt(fdate, timeZone);
		// Starts the window the current-weather radius after now; 3.6E6 is milliseconds per hour.
		fdate.setTime((long)(fdate.getTime() + Weather.CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS * 3.6E6f));
		Date edate = TimeUtil.clone(localDate);
		TimeUtil.setRealHour(edate, 23);
		TimeUtil.toGmt(edate, timeZone);
		
		TemperaturePointRange pointRange = null;
		// Returns null when the window start is not before 23:00, so no min/max labels appear late
		// in the day.
		if(fdate.getTime() < edate.getTime()) {
			momentModel.day.apply();
			pointRange = momentModel.day.findForecastTemperatureRangeGmtForGmtRange(fdate, edate);
			// Converted back to local time so its hours match the timeline.
			if(pointRange != null)
				pointRange.toLocalTime(timeZone);
		}

		return pointRange;
	}
	
	/**
	 * Recolors existing labels now; labels created later take myColor in layoutItems.
	 */
	public void setColor(int color) {
		if (myColor != color) {
			myColor = color;

			int childCount = children.size();
			for (int i = 0; i < childCount; i++) {
				TextField tf = (TextField)getChildAt(i);
				tf.setColor(myColor);
			}
		}
	}
}
