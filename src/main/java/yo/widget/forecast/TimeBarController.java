/*
 * Fills a nine-cell, one-day time bar in a widget's RemoteViews with weather icons, temperatures
 * and time labels for the model's current moment. update resets the shared Cell array. It then
 * calls updateWeatherIconRow to place icons, updateTemperatureRow to place temperatures and
 * processCells to push every cell into the views. This order matters: the temperature row reuses
 * the live weather item's cell and adds time labels only where the icon row left none. Items are
 * placed by real hour, meaning hours after the moment's local date from 0 to 24, and mapped to
 * cells; gaps are filled from the forecast.
 */
package yo.widget.forecast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.astro.SunMoonStateComputer;
import rs.lib.time.Moment;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.app.lib.R;
import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.TemperaturePointRange;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.ui.weather.SkyImageIdPicker;
import yo.widget.WidgetController;
import yo.widget.WidgetModel;

public class TimeBarController {

	/**
	 * Spacing between the view ids of consecutive cells: each cell's icon, temperature, time and
	 * button ids are the cell-0 id plus index times this.
	 */
	private static final int CELL_SIZE = 6;
	/**
	 * Nine cells span hours 0 to 24, with their centres three hours apart.
	 */
	private static final int CELL_COUNT = 9;
	private Context myContext;
	private WidgetModel myModel;
	private Cell[] myCells;
	private SunMoonStateComputer mySunMoonStateComputer;
	/**
	 * Scratch Date reused by formatRealHour and the forecast and sun lookups; each use overwrites
	 * it, so no value survives a call.
	 */
	private Date myTempDate;
	/**
	 * Set only for today by updateWeatherIconRow; the cell loop compares against it by identity to
	 * mark the live cell.
	 */
	private WeatherItem myLiveWeatherItem;
	/**
	 * -1 means no cell is selected.
	 */
	private int mySelectedCellIndex = -1;
	private YoNumber myTempYoNumber = new YoNumber();

	public TimeBarController(Context context, WidgetModel model) {
		myTempDate = new Date();
		myContext = context;
		myModel = model;
		mySunMoonStateComputer = new SunMoonStateComputer();
		myCells = new Cell[CELL_COUNT];
		for (int i = 0; i < CELL_COUNT; i++) {
			myCells[i] = new Cell(i);
		}
	}
	
	public void update(RemoteViews remoteViews) {
		resetCells();
		Moment moment = myModel.getMomentModel().moment;
		// A cell is selected only when the moment has no day part: the one holding the moment's
		// local hour, e.g. 13.5 gives (int)(13.5/25*9) = 4.
		mySelectedCellIndex = -1;
		boolean isDayPartSelected = moment.getDayPart() == null;
		if (isDayPartSelected) {
			mySelectedCellIndex = findCellIndexForRealHour(TimeUtil.getRealHour(myModel.getMomentModel().moment.requestLocalTime()));
		}
		// Must run before the temperature row, which reads myLiveWeatherItem's cell index and
		// keeps time labels already set here.
		updateWeatherIconRow(remoteViews);
		updateTemperatureRow(remoteViews, myLiveWeatherItem);
		processCells(remoteViews);
	}
	
	private void updateWeatherIconRow(RemoteViews remoteViews) {
		 LocationInfo info = myModel.getLocation().getInfo();
		Moment moment = myModel.getMomentModel().moment;
		float timeZone = moment.getTimeZone();
		// Time zone in hours converted to milliseconds, e.g. 5.5 gives 19800000.
		long timeZoneMs = (long)(timeZone*3600000f);
		Date localTime = TimeUtil.createLocalTime(timeZone);
		Vector<WeatherItem> weatherItems = new Vector<WeatherItem>();
		myLiveWeatherItem = null;
		// Today the row starts with a live item at the current local hour, using the current
		// conditions.
		if (moment.isToday()) {
			float realHour = TimeUtil.getRealHour(localTime);
			String weatherId = myModel.getSkyImageIdPicker().pickWeatherId(myModel.getLocation().weather.current.weather);
			WeatherItem item = new WeatherItem(realHour);
			myLiveWeatherItem = item;
			item.weatherId = weatherId;
			weatherItems.add(item);
		}
		ForecastWeather forecast = myModel.getLocation().weather.forecast;
		ArrayList<ForecastPoint> items = forecast.forecastPoints;
		Date localDate = moment.createLocalDate();
		// dateMs is read before localDate is moved forward a day below; every real hour in this
		// method is measured from it.
		long dateMs = TimeUtil.getDateMs(localDate);
		int startIndex = 0;
		// Today the point containing now is skipped because the live item stands for it; other
		// days start at the point containing the local date converted to GMT.
		if (moment.isToday()) {
			Date calendar = TimeUtil.createGmt();
			startIndex = forecast.findForecastPointIndexForGmt(calendar);
			if (startIndex != -1) {
				startIndex++;
			}
		}
		else {
			Date calendar = TimeUtil.clone(localDate);
			Date calendarGmt = TimeUtil.toGmt(calendar, timeZone);
			startIndex = forecast.findForecastPointIndexForGmt(calendarGmt);
		}
		// Moves localDate one day ahead so endIndex is the point covering the end of the day.
		localDate.setTime(localDate.getTime()+TimeUtil.MS_IN_DAY);
		int endIndex = forecast.findForecastPointIndexForGmt(TimeUtil.toGmt(localDate, timeZone));
		// If only one bound is found, the range is opened to the first or last forecast point; if
		// neither is found, no forecast items are added.
		if (startIndex == -1 && endIndex != -1) {
			startIndex = 0;
		}
		else if (startIndex != -1 && endIndex == -1) {
			endIndex = items.size() - 1;
		}
		if (startIndex != -1) {	
			for (int i = startIndex; i <= endIndex; i++) {
				ForecastPoint item = items.get(i);
				Weather weather = item.getWeather();
				String id = myModel.getSkyImageIdPicker().pickWeatherId(weather);
				// The point's start in local time is clamped to dateMs, so a point that began
				// before the day gets hour 0; one starting six hours after dateMs gets hour 6.
				long itemDateMs = item.getStart().getTime() + timeZoneMs;
				if (itemDateMs < dateMs) {
					itemDateMs = dateMs;
				}
				WeatherItem weatherItem = new WeatherItem((itemDateMs - dateMs)/3600000f);
				weatherItem.weatherId = id;
				weatherItems.add(weatherItem);
			}
		}
		float lastRealHour = 0;
		int lastCellIndex = 0;
		WeatherItem lastItem = null;
		int n = weatherItems.size();
		// First pass: drops items whose hour goes backwards, merges neighbours in the same weather
		// group and gives each kept item its own cell.
		for (int i = 0; i < n; i++) {
			WeatherItem item = weatherItems.get(i);
			String id = item.weatherId;
			if (item.realHour < lastRealHour) {
				D.severe("item realHour is less than the previous one, weatherId=" + id + ", item.realHour=" + item.realHour + ", realHour=" + lastRealHour + ", skipped");
				weatherItems.remove(item);
				n--;
				i--;
				continue;
			}
			lastRealHour = item.realHour;
			// Consecutive ids that filterWeatherId maps to the same group are merged into the
			// earlier item.
			if (lastItem != null && equalWeatherId(id, lastItem.weatherId)) {
				weatherItems.remove(i);
				i--;
				n--;
				continue;
			}
			int cellIndex = findCellIndexForRealHour(item.realHour);
			// On a clash, lastCellIndex is the first cell after the item before the previous one;
			// if the clash cell lies beyond it, the previous item moves back one, else this item
			// moves forward. E.g. cells 2, 5, 5: lastCellIndex 3 < 5, so the previous item moves
			// to 4; with 4, 5, 5 lastCellIndex is 5, so this item goes to 6.
			if (lastItem != null) {
				if (lastItem.cellIndex == cellIndex) {
					if (cellIndex > lastCellIndex) {
						lastItem.cellIndex--;
					}
					else {
						cellIndex++;
						// When pushed past the end, this item takes cell 8 and the previous item
						// is dropped.
						if (cellIndex > (CELL_COUNT - 1)) {
							cellIndex = CELL_COUNT - 1;
							weatherItems.remove(i - 1);
							i--;
							n--;
						}
					}
				}
				lastCellIndex = lastItem.cellIndex + 1;
			}
			// Returns before any cell is written, since cells are filled only after both passes.
			if (cellIndex > (CELL_COUNT - 1)) {
				D.severeStackTrace("weather cellIndex is out of bounds, cellIndex=" + cellIndex);
				return;
			}
			item.cellIndex = cellIndex;
			lastItem = item;
		}
		int start = 0;
		int end = 0;
		n = weatherItems.size();
		// Second pass: splits wide gaps so no more than four cells pass between icons, repeating
		// the earlier item's weather.
		for (int i = 0; i < n; i++) {
			WeatherItem item = weatherItems.get(i);
			if (i + 1 == n) {
				// A last item at cell 4 or earlier gets a stub at hour 24 in the last cell with
				// the same weather, and the loop continues from the stub.
				if ((CELL_COUNT - 1) - item.cellIndex >= 4) {
					WeatherItem stub = new WeatherItem(24);
					stub.cellIndex = CELL_COUNT - 1;
					stub.weatherId = item.weatherId;
					item = stub;
					weatherItems.add(item);
					i++;
					n++;
				}
			}
			start = item.cellIndex;
			end = CELL_COUNT - 1;
			float realHour2 = 24;
			// The gap ends at the next item, or at cell 8 and hour 24 after the last item.
			if (i + 1 <= n - 1) {
				WeatherItem nextItem = weatherItems.get(i + 1);
				end = nextItem.cellIndex;
				realHour2 = nextItem.realHour;
			}
			// A gap wider than four cells gets one item at the midpoint hour in the rounded middle
			// cell, e.g. start 0 and end 8 give cell (int)(4 + 0.5) = 4; i then skips past it.
			if (end - start > 4) {
				float realHour1 = item.realHour;
				float realHour = realHour1 + (realHour2 - item.realHour)/2f;
				WeatherItem addItem = new WeatherItem(realHour);
				addItem.cellIndex = item.cellIndex + (int)((end - start)/2f + 0.5);
				addItem.weatherId = item.weatherId;
				weatherItems.add(i + 1, addItem);
				i++;
				n++;
			}
		}
		// Placeholders with a null weather id keep cells 0 and 8 labelled with hours 0 and 24;
		// findWeatherIconId gives them no icon.
		if (weatherItems.size() == 0 || ((WeatherItem)weatherItems.get(0)).cellIndex != 0) {
			WeatherItem addItem = new WeatherItem(0);
			addItem.weatherId = null;
			addItem.cellIndex = 0;
			weatherItems.add(0, addItem);
		}
		if (weatherItems.size() == 0 || weatherItems.lastElement().cellIndex != (CELL_COUNT - 1)) {
			WeatherItem addItem = new WeatherItem(24);
			addItem.weatherId = null;
			addItem.cellIndex = CELL_COUNT - 1;
			weatherItems.add(addItem);
		}

		for (WeatherItem item: weatherItems) {
			// Turns the local hour into a GMT instant so the sun's elevation at the location picks
			// the day or night icon.
			myTempDate.setTime(dateMs - timeZoneMs + (long)(item.realHour * 3600000f));
			mySunMoonStateComputer.setGmt(myTempDate);
			boolean night = mySunMoonStateComputer.computeSunPosition(info.getEarthPosition()).elevation < 0;
			int rid = findWeatherIconId(item.weatherId, night);
			Cell cell = myCells[item.cellIndex];
			cell.iconId = rid;
			cell.realHour = item.realHour;
			if (item == myLiveWeatherItem) {
				// the live item is marked with a dot instead of a time
				cell.timeText = "\u25CF";
				cell.realHour = Float.NaN;
			}
			else {
				cell.timeText = formatRealHour(item.realHour);
			}
		}
		// A selected cell with no item still shows an icon, taken from the forecast at the cell's
		// centre hour.
		if (mySelectedCellIndex != -1) {
			Cell cell = myCells[mySelectedCellIndex];
			if (cell.iconId == -1) {
				float realHour = findRealHourOfCellIndexCenter(mySelectedCellIndex);
				Date date = myTempDate;
				date.setTime(dateMs - timeZoneMs + (long)(realHour * 3600000f));
				Weather weather = forecast.findWeatherForGmt(date);
				String weatherId = myModel.getSkyImageIdPicker().pickWeatherId(weather);
				mySunMoonStateComputer.setGmt(date);
				boolean night = mySunMoonStateComputer.computeSunPosition(info.getEarthPosition()).elevation < 0;
				int rid = findWeatherIconId(weatherId, night);
				cell.iconId = rid;
			}
		}
	}
	
	private void updateTemperatureRow(RemoteViews remoteViews, WeatherItem liveWeatherItem) {
		MomentModel momentModel = myModel.getMomentModel();
		Moment moment = momentModel.moment;
		Vector<TemperatureItem> items = new Vector<TemperatureItem>();
		boolean isToday = moment.isToday();
		TemperatureItem liveItem = null;
		if (isToday) {
			Date localDate = TimeUtil.createLocalTime(moment.getTimeZone());
			float realHour = TimeUtil.getRealHour(localDate);
			Weather weather = myModel.getLocation().weather.current.weather;
			float temperature = weather.temperature.value;
			// An expired current reading becomes NaN, so the live cell shows no temperature.
			if (weather.isExpired()) {
				temperature = Float.NaN;
			}
			liveItem = new TemperatureItem(realHour, temperature);
			items.add(liveItem);
		}
		// The day's min and max join the row with hours measured from the moment's local date;
		// hours outside 0 to 24 are logged but kept.
		TemperaturePointRange temperatureRange = momentModel.day.getTemperatureRange();
		if (temperatureRange != null) {
			Date localTime = momentModel.moment.requestLocalTime();
			long dateMs = TimeUtil.getDateMs(localTime);
			float realHour1 = (temperatureRange.min.time.getTime() - dateMs)/3600000f; 
			if (realHour1 > 24 || realHour1 < 0) {
				D.severeStackTrace("minRealHour="+realHour1 + ", local time=" + temperatureRange.min.time);
			}
			float realHour2;
			realHour2 = (temperatureRange.max.time.getTime() - dateMs)/3600000f;
			if (realHour2 > 24 || realHour2 < 0) {
				D.severeStackTrace("maxRealHour=" + realHour2 + ", local time=" + temperatureRange.max.time);
			}
			TemperatureItem item1 = new TemperatureItem(realHour1, temperatureRange.min.number);
			TemperatureItem item2;
			// Both extremes are kept only if they differ by more than one degree, and afterwards
			// item2 is the earlier and item1 the later. E.g. min at 5 and max at 14 swap, giving
			// item2 = min and item1 = max. Otherwise only the min remains, as item2.
			if (Math.abs(temperatureRange.max.number - temperatureRange.min.number) > 1) {
				item2 = new TemperatureItem(realHour2, temperatureRange.max.number);
				if (!(realHour2 < realHour1)) {
					TemperatureItem temp = item1;
					item1 = item2;
					item2 = temp;
				}
			}
			else {
				item2 = item1;
				item1 = null;
			}
			// Extremes within one degree of the live reading are dropped; a NaN live temperature
			// drops none, because comparisons with NaN are false.
			if (liveItem != null) {
				if (Math.abs(liveItem.temperature - item2.temperature) < 1) {
					item2 = null;
				}
				if (item1 != null && Math.abs(liveItem.temperature - item1.temperature) < 1) {
					item1 = null;
				}
			}
			// The earlier extreme is added first, so the list stays in time order after the live
			// item.
			if (item2 != null) {
				items.add(item2);
			}
			if (item1 != null) {
				items.add(item1);
			}
		}
		TemperatureItem lastItem = null;
		float lastRealHour = 0;
		// The live temperature takes the live icon's cell, which clash handling in the icon row
		// may have shifted.
		if (isToday) {
			if (liveWeatherItem != null) {
				liveItem.cellIndex = liveWeatherItem.cellIndex;
			}
			else {
				liveItem.cellIndex = findCellIndexForRealHour(liveItem.realHour);
			}
		}
		
		int n = items.size();
		// Drops items out of time order or beyond the last cell, then keeps at most one item in
		// the last cell.
		for (int i = 0; i < n; i++) {
			TemperatureItem item = items.get(i);
			if (item.realHour < lastRealHour) {
				D.severe("item realHour is less than the previous one, , item.realHour=" + item.realHour + ", realHour=" + lastRealHour + ", temperature=" + item.temperature + ", index=" + i +  ", skipped");
				items.remove(i);
				n--;
				i--;
				continue;
			}
			lastRealHour = item.realHour;
			int cellIndex = item == liveItem ? liveItem.cellIndex : findCellIndexForRealHour(item.realHour);
			if (cellIndex > (CELL_COUNT - 1)) {
				D.severeStackTrace("item cellIndex is out of bounds, cellIndex=" + cellIndex + ", realHour=" + item.realHour);
				items.remove(i);
				n--;
				i--;
				continue;
			}
			item.cellIndex = cellIndex;
			// Only the last cell can trigger this: the previous item is removed when it already
			// sits in cell 8 and this one also lands there.
			if (lastItem != null && lastItem.cellIndex <= cellIndex && lastItem.cellIndex + 1> (CELL_COUNT - 1)) {
				items.remove(i - 1);
				i--;
				n--;
			}
			lastItem = item;
		}
		n = items.size();
		long dateMs = TimeUtil.getDateMs(moment.requestLocalTime());
		long timeZoneMs = (long)(moment.getTimeZone()*3600000f);
		ForecastWeather forecast = myModel.getLocation().weather.forecast;
		lastItem = null;
		// Fills the gaps before the first item, between items and after the last with forecast
		// temperatures at every second cell centre. Today the leading gap starts at 1, so filling
		// begins at cell 2; other days start at -1, e.g. with no items: start -1, end 9, cells 0,
		// 2, 4, 6 and 8.
		for (int i = 0; i <= n; i++) {
			TemperatureItem item2;
			if (i < n) {
				item2 = items.get(i);
			}
			else {
				item2 = null;
			}
			int start = 0;
			if (lastItem != null) {
				start = lastItem.cellIndex + 1;
			}
			else {
				if (isToday) {
					start = 1;
				}
				else {
					start = -1;
				}
			}
			int end = CELL_COUNT;
			if (item2 != null) {
				end = item2.cellIndex - 1;
			}
			int n2 = end - start + 1;
			// A gap of fewer than three cells gets nothing; new items are inserted before item2,
			// and i and n advance so item2 remains next in order.
			if (n2 >= 3) {
				for (int k = start + 1; k < end; k += 2) {
					float realHour = findRealHourOfCellIndexCenter(k);
					Date date = myTempDate;
					date.setTime(dateMs - timeZoneMs + (long)(realHour* 3600000f));
					float temperature = forecast.findTemperatureForGmt(date);
					TemperatureItem item = new TemperatureItem(realHour, temperature);
					if (k > (CELL_COUNT - 1)) {
						D.severeStackTrace("new item cellIndex is out of bounds, cellIndex=" + k + ", realHour=" + item.realHour + ", skipped");
						continue;				
					}
					item.cellIndex = k;
					items.add(i, item);
					i++;
					n++;
				}
			}
			lastItem = item2;
		}
		for (int i = 0; i < items.size(); i++) {
			TemperatureItem item = items.get(i);
			if (item.cellIndex >= 0 && item.cellIndex <= (CELL_COUNT - 1)) {
				Cell cell = myCells[item.cellIndex];
				cell.temperature = item.temperature;
				// The icon row's time label wins; only cells it left empty take this temperature's
				// hour.
				if ("".equals(cell.timeText)) {
					cell.realHour = item.realHour;
					cell.timeText = formatRealHour(item.realHour);
				}
			}
			else {
				D.severe("cellIndex out of range, index=" + item.cellIndex + ", temperature=" + item.temperature + ", realHour=" + item.realHour);
			}
		}
		// As in the icon row, the selected cell falls back to the forecast temperature at its
		// centre hour.
		if (mySelectedCellIndex != -1) {
			Cell cell = myCells[mySelectedCellIndex];
			if (Float.isNaN(cell.temperature)) {
				float realHour = findRealHourOfCellIndexCenter(mySelectedCellIndex);
				Date date = myTempDate;
				date.setTime(dateMs - timeZoneMs + (long)(realHour * 3600000f));
				float temperature = forecast.findTemperatureForGmt(date);
				if (!Float.isNaN(temperature)) {
					cell.temperature = temperature;
				}
			}
		}
		
	}

	private void processCells(RemoteViews views) {
		Moment moment = myModel.getMomentModel().moment;
		long dateMs = TimeUtil.getDateMs(moment.requestLocalTime());
		Date date = new Date();
		String locationId = myModel.getLocation().getResolvedId();
		LocationInfo locationInfo = LocationInfoCollection.geti().get(locationId);
		for (int i = 0; i < myCells.length; i++) {
			Cell cell = myCells[i];
			// Cell 2, for example, uses ids i0 + 12, t0 + 12, time0 + 12 and cell0 + 12.
			int bufferCellIndex = i * CELL_SIZE;
			int iconViewId = R.id.i0 + bufferCellIndex;
			if (cell.iconId != -1) {
				views.setViewVisibility(iconViewId, View.VISIBLE);
				views.setImageViewResource(iconViewId, cell.iconId);
			}
			else {
				views.setViewVisibility(iconViewId, View.INVISIBLE);
			}
			int temperatureViewId = R.id.t0 + bufferCellIndex;
			if (!Float.isNaN(cell.temperature)) {
				String text = formatTemperature(cell.temperature);
				views.setTextViewText(temperatureViewId, text);
				views.setTextColor(temperatureViewId, 0xCCFFFFFF);
				views.setViewVisibility(temperatureViewId, View.VISIBLE);
			}
			else {
				views.setViewVisibility(temperatureViewId, View.INVISIBLE);
			}
			String text = cell.timeText;
			// A selected cell with no label shows its centre hour, e.g. cell 5 shows hour 15.
			if (mySelectedCellIndex != -1 && mySelectedCellIndex == i && "".equals(text)) {
				text = formatRealHour(findRealHourOfCellIndexCenter(i));
			}
			int timeViewId = R.id.time0 + bufferCellIndex;
			views.setViewVisibility(timeViewId, "".equals(text) ? View.GONE : View.VISIBLE);
			views.setTextViewText(timeViewId, text);
			int cellButtonId = R.id.cell0 + bufferCellIndex;
			float realHour = cell.realHour;
			boolean isValidTime = !Float.isNaN(realHour);
			Date cellDate = null;
			// The live cell has a NaN hour and gets an intent without a time; hour 24 is pulled
			// back one minute so the tapped time stays on the same date.
			if (isValidTime) {
				if (realHour == 24) {
					realHour -= 1/60f;
				}
				date.setTime((long)(realHour * 3600000f) + dateMs);
				cellDate = date;
			}
			PendingIntent intent = createTimePendingIntent(views, locationInfo, cellDate);
			views.setOnClickPendingIntent(cellButtonId, intent);
			Date localTime = myModel.getMomentModel().moment.requestLocalTime();
			boolean isDayPartSelected = moment.getDayPart() == null;
			float realHour2 = Float.NaN;
			if (isDayPartSelected) {
				realHour2 = TimeUtil.getRealHour(localTime);
			}
			// The highlight needs an exact float match between the cell's hour and the moment's
			// local hour, which exists only when there is no day part.
			boolean isCellSelected = realHour == realHour2;
			float alpha = myModel.getInfo().backgroundAlpha;
			// Other days get a background alpha of at least 0.37; the selected cell then overrides
			// both alpha and colour.
			if (!moment.isToday() && alpha < 0.37f) {
				alpha = 0.37f;
			}
			int color = 0x003D5161;
			if (isCellSelected) {
				alpha = 0.8f;
				color = 0x00117EB1;
			}
			views.setImageViewResource(cellButtonId, R.drawable.widget_rect_background);
			views.setInt(cellButtonId, "setAlpha", (int)(alpha * 255));
			// The colour constants have no alpha byte, so full opacity is ORed in; transparency
			// comes from setAlpha scaled to 0 to 255.
			views.setInt(cellButtonId, "setColorFilter", 0xFF000000 | color);
			views.setOnClickPendingIntent(cellButtonId, intent);
		}
	}
	
	private String formatTemperature(float temperature) {
		String degreeString = UnitManager.geti().formatAspect("temperature", temperature, false);
		boolean showPlusSign = UnitManager.geti().getUnitSystem().showPlusSign();
		// The degree sign is added only when the unit system does not show a plus sign.
		if (!showPlusSign)
			degreeString += "\u00B0";
		return degreeString;
	}
	
	private PendingIntent createTimePendingIntent(RemoteViews views, LocationInfo info, Date date) {
		String locationId = info.getId();
		Intent intent = new Intent(myContext, ForecastWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myModel.getInfo().id);
		intent.putExtra("locationId", locationId);
		if (date != null)
			intent.putExtra("time", TimeUtil.formatIsoDateAndTime(date));
		// A fresh request code for each intent keeps cells from sharing one PendingIntent: Android
		// matches PendingIntents without comparing extras, so FLAG_UPDATE_CURRENT would otherwise
		// overwrite earlier cells' times.
		WidgetController.requestCounter++;
		PendingIntent pi = PendingIntent.getBroadcast(myContext, WidgetController.requestCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}

	private String formatRealHour(float realHour) {
		// Overwrites myTempDate. On a 24-hour clock hour 24 prints as 24:00; on a 12-hour clock a
		// whole hour prints as the bare hour plus am or pm.
		TimeFormat timeFormat = RsSystemContext.geti().getTimeFormat();
		Date date = myTempDate;
		TimeUtil.setRealHour(date, realHour);
		String s = timeFormat.format(date, false, true);
		if (timeFormat.is24Clock()) {
			if (realHour == 24) {
				s = "24:00";
			}
		}
		else {
			if (date.getMinutes() == 0) {
				s = timeFormat.rawHour(date) + timeFormat.ampm(date);
			}
		}
		return s;
	}
	
	private int findWeatherIconId(String weatherId, boolean night) {
		// Returns -1, meaning no icon, for a null id or when the picker has no variant for day or
		// night; otherwise it offsets weather_icons_00 by the picker's icon index.
		int rid = -1;
		if (weatherId != null) {
			SkyImageIdPicker picker = myModel.getSkyImageIdPicker();
			weatherId = picker.convertForDayTime(weatherId, night);
			if (weatherId != null) {
				int imageIndex = picker.getSkyIconIndex(weatherId);
				rid = R.drawable.weather_icons_00 + imageIndex;
			}
		}
		return rid;
	}
	
	private boolean equalWeatherId(String id1, String id2) {
		id1 = filterWeatherId(id1);
		id2 = filterWeatherId(id2);
		boolean equal = RsUtil.equal(id1, id2);
		return equal;
	}
	
	/**
	 * Groups intensity variants into cloud, rain and snow; any other id passes through unchanged,
	 * so only these groups merge in the icon row.
	 */
	private String filterWeatherId(String id) {
		if ("partlyCloudy".equals(id) || "overcast".equals(id)) {
			id = "cloud";
		}
		else if ("lightRain".equals(id) || "rain".equals(id) || "heavyRain".equals(id)) {
			id = "rain";
		}
		else if ("lightSnow".equals(id) || "snow".equals(id) || "heavySnow".equals(id)) {
			id = "snow";
		}
		return id;
	}

	private int findCellIndexForRealHour(float realHour) {
		// Scaling by 25 keeps hour 24 in the last cell: 24/25*9 = 8.64 gives 8, hour 12 gives 4.32
		// and so 4, and hour 0 gives 0.
		int cellIndex = (int)(realHour/(24 + 1f)*CELL_COUNT);
		return cellIndex;
	}

	private float findRealHourOfCellIndexCenter(int cellIndex) {
		// Cell centres are three hours apart: cell 0 is hour 0, cell 4 is 12 and cell 8 is 24.
		float realHour = cellIndex*24/(float)(CELL_COUNT - 1);
		return realHour;
	}
	
	private void resetCells() {
		// Clears every cell so icons, temperatures and labels from the previous update do not
		// carry over.
		for (int i = 0; i < CELL_COUNT; i++) {
			myCells[i].reset();
		}
	}
}
