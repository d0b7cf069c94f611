/*
 * Draws a forecast widget as a row of ten tiles: a live "today" tile followed by day tiles. Each
 * tile shows a name, a temperature and a weather icon, read from the location's forecast at 15:00
 * local time. The tile matching the model's current moment gets a lighter background. Tapping a
 * tile broadcasts an intent back through ForecastWidgetProvider into onReceive, which moves the
 * shared moment to that day and publishes the selection to the host's widget selection controller.
 * Every widget listens to that controller, so a selection made in one widget sends widgets for
 * other locations back to live.
 */
package yo.widget.forecast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.app.lib.R;
import yo.host.Host;
import yo.host.WidgetMomentChangeEvent;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.ui.weather.SkyImageIdPicker;
import yo.widget.WidgetController;
import yo.widget.WidgetInfo;

public class ForecastWidgetController extends WidgetController {
  /**
   * Colors are plain RGB without alpha; the opaque alpha byte is ORed in where they are applied.
   */
  public static final int BACKGROUND = 0x02192e;
  public static final int SELECTED_BACKGROUND = 0x3d5161;
  private static int HOLIDAY_RED = 0xf7665e;
  /**
   * Holds two gap views per tile, so it must stay exactly twice as long as DAY_TILES; tile i uses
   * gaps 2i and 2i+1.
   */
  private static final int[] GAPS = {R.id.gap0, R.id.gap1, R.id.gap2, R.id.gap3, R.id.gap4, R.id.gap5, R.id.gap6, R.id.gap7, R.id.gap8, R.id.gap9, R.id.gap10, R.id.gap11, R.id.gap12, R.id.gap13, R.id.gap14, R.id.gap15, R.id.gap16, R.id.gap17, R.id.gap18, R.id.gap19};
  /**
   * DAY_TILES, DAY_NAMES, DAY_TEMPERATURES and DAY_WEATHER_ICONS are parallel arrays indexed by
   * day, with index 0 being the live tile.
   */
  private static final int[] DAY_TILES = {R.id.live, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7, R.id.day8, R.id.day9};
  private static final int[] DAY_NAMES = {R.id.today_name, R.id.day1_name, R.id.day2_name, R.id.day3_name, R.id.day4_name, R.id.day5_name, R.id.day6_name, R.id.day7_name, R.id.day8_name, R.id.day9_name};
  private static final int[] DAY_TEMPERATURES = {R.id.live_temperature, R.id.day1_temperature, R.id.day2_temperature, R.id.day3_temperature, R.id.day4_temperature, R.id.day5_temperature, R.id.day6_temperature, R.id.day7_temperature, R.id.day8_temperature, R.id.day9_temperature};
  private static final int[] DAY_WEATHER_ICONS = {R.id.live_weather_icon, R.id.day1_weather_icon, R.id.day2_weather_icon, R.id.day3_weather_icon, R.id.day4_weather_icon, R.id.day5_weather_icon, R.id.day6_weather_icon, R.id.day7_weather_icon, R.id.day8_weather_icon, R.id.day9_weather_icon};
  private TimeBarController myTimeBarController;
  
  public ForecastWidgetController(Context context, WidgetInfo info) {
    super(context, info);
    myTimeBarController = new TimeBarController(context, myModel);
  }
  
  @Override
  protected void doStart() {
    // Draws once before subscribing, so the widget is filled even if no change event arrives.
    updateRemoteViews();

    myModel.getMomentModel().onChange.add(onMomentModelChange);
    Host.geti().getWidgetSelectionController().onSelectionChange.add(onWidgetSelectionChange);
  }

  @Override
  protected void doDispose() {
    // Removes the same listener instances that doStart added; both listeners are fields so the
    // references match.
    myModel.getMomentModel().onChange.remove(onMomentModelChange);
    Host.geti().getWidgetSelectionController().onSelectionChange.remove(onWidgetSelectionChange);
  }

  private EventListener onMomentModelChange = new EventListener() {
    public void onEvent(Event e) {
      updateRemoteViews();
    }
  };
  
  private EventListener onWidgetSelectionChange = new EventListener() {
    public void onEvent(Event e) {
      // Cast assumes the selection controller only fires WidgetMomentChangeEvent.
      WidgetMomentChangeEvent event = (WidgetMomentChangeEvent)e;
      MomentModel momentModel = myModel.getMomentModel();
      Moment m = momentModel.moment;
      Location location = myModel.getLocation();
      // The selection belongs to this widget if it matches either the raw or the resolved location
      // id.
      boolean isLocation = RsUtil.equal(location.getLocationId(), event.locationId) ||
    		  RsUtil.equal(location.getResolvedId(), event.locationId);
		if (!isLocation) {
			// A selection for another location returns this widget's moment to live.
			m.goLive();
			m.apply();
			return;
		}
      
      m.assign(event.moment);
    }
  };
  
  @Override
  protected void doUpdateRemoteViews() {
    // Looks up by resolved id; with no info the whole redraw is skipped and the widget keeps its
    // previous views.
    String locationId = myModel.getLocation().getResolvedId();
    LocationInfo locationInfo = LocationInfoCollection.geti().get(locationId);
    if (locationInfo == null) {
        D.severe("WidgetController.updateRemoteViews(), info is null, locationId=" + locationId + ", skipped");
        return;
      }
      RemoteViews views = new RemoteViews(myContext.getPackageName(), R.layout.forecast_widget_layout);

      Date today = myModel.getMomentModel().moment.requestTodayDate();
      MomentModel mm = myModel.getMomentModel();
      Moment moment = mm.moment;
      Date calendarDate = moment.requestLocalTime();
      Date date = new Date();
      boolean isPast;
      // One Date instance is reused for every day tile and is also passed to that tile's
      // PendingIntent in the same iteration.
      int n = DAY_TILES.length;
      for (int i = 0; i < n; i++) {
          int tileId = DAY_TILES[i];
          // Here isPast means "not the selected tile"; only the selected tile clears it.
          isPast = true; // default value, it will be overriden below
          if (tileId == R.id.live) {
            updateLiveTile(views, locationInfo);
            // The live tile counts as selected whenever the moment falls on today.
            if (moment.isToday()) {
            	isPast = false;
            }
          } else {
            // 15:00 of the day i days after today
            date.setTime(TimeUtil.getDateMs(today) + 54000000L + TimeUtil.MS_IN_DAY * i);
            updateDayTile(views, locationInfo, i, date);
            // A day tile is selected when it falls on the same day as the moment's local time.
            if (TimeUtil.getDayDelta(date, calendarDate) == 0L) {
            	isPast = false;
            }
          }
          PendingIntent pendingIntent = tileId == R.id.live ? createDayPendingIntent(views, locationInfo, null) : createDayPendingIntent(views, locationInfo, date);
          int color = BACKGROUND;
          float alpha = myModel.getInfo().backgroundAlpha;
          if (!isPast) {
        	  color = SELECTED_BACKGROUND;
        	  // Selected day tiles get at least 0.37 opacity, i.e. (int)(0.37 * 255) = 94, even if
        	  // the user chose a more transparent background; the live tile keeps the user's
        	  // alpha.
        	  if (tileId != R.id.live && alpha < 0.37F) alpha = 0.37F;
          }
          views.setImageViewResource(tileId, R.drawable.widget_rect_background);
          views.setInt(tileId, "setAlpha", (int)(alpha * 255f));
          views.setInt(tileId, "setColorFilter", 0xff000000 | color);
          views.setOnClickPendingIntent(tileId, pendingIntent);
          // Both gaps share the tile's color, alpha and click target so the tile and its gaps read
          // and react as one block.
          int gapId = GAPS[i * 2];
          views.setImageViewResource(gapId, R.drawable.widget_rect_background);
          views.setInt(gapId, "setAlpha", (int)(alpha * 255f));
          views.setInt(gapId, "setColorFilter", 0xff000000 | color);
          views.setOnClickPendingIntent(gapId, pendingIntent);
          gapId = GAPS[i * 2 + 1];
          views.setImageViewResource(gapId, R.drawable.widget_rect_background);
          views.setInt(gapId, "setAlpha", (int)(alpha * 255f));
          views.setInt(gapId, "setColorFilter", 0xff000000 | color);
          views.setOnClickPendingIntent(gapId, pendingIntent);
      }
      // The time bar is drawn into the same RemoteViews before the single push to
      // AppWidgetManager.
      myTimeBarController.update(views);
      AppWidgetManager manager = AppWidgetManager.getInstance(myContext);
      manager.updateAppWidget(getId(), views);
    }
  
  private void updateLiveTile(RemoteViews views, LocationInfo locationInfo) {
      String dayName = RsLocale.get("Today");
      views.setTextViewText(R.id.today_name, dayName);
      String locationName = locationInfo.getName();
      views.setTextViewText(R.id.location_name, locationName);
  }
  
  private void updateDayTile(RemoteViews views, LocationInfo locationInfo, int day, Date date) {
    Location location = myModel.getLocation();
    ForecastWeather weatherForecast = location.weather.forecast;

    // apply time zone offset
    float locationTimeZone = location.getInfo().getTimeZone();
    // Floors the date to midnight, then shifts by (15 - time zone) hours to get the GMT instant of
    // 15:00 at the location; for zone +3 the shift is 12 h, so midnight + 12 h GMT equals 15:00
    // local.
    Date localTime = TimeUtil.clone(date);
    TimeUtil.floorToDate(localTime);
    long timeShift = (long)((15 - locationTimeZone) * 3600000f);
    localTime.setTime(localTime.getTime() + timeShift);

    ForecastPoint forecastPoint = weatherForecast.findForecastPointForGmt(localTime);
    // With no forecast point the tile's name, temperature and icon are left as the layout defines
    // them.
    if (forecastPoint == null) return;
    Weather weather = forecastPoint.getWeather();

    YoNumber temperature = new YoNumber();
    temperature.setValue(weather.temperature.getValue());

    // linear temperature interpolation
    if (forecastPoint.getNext() != null) {
      long delta = localTime.getTime() - forecastPoint.getStart().getTime();
      // The span is kept as a float so the division below is fractional rather than integer.
      float interval = forecastPoint.getEnd().getTime() - forecastPoint.getStart().getTime();
      float x = delta / interval;
      temperature.interpolate(forecastPoint.getNext().getWeather().temperature, x);
    }
    // The first five tiles are always shown; later tiles appear only when their weather is
    // available.
    views.setViewVisibility(DAY_TILES[day], day < 5 || ((weather != null) && weather.have) ? View.VISIBLE : View.GONE);
    if (weather == null) return;

    int dayNameViewId = DAY_NAMES[day];
    String dayName = TimeUtil.formatDateShort(date, RsLocale.getLocaleLang(RsLocale.getLocale()));
    // Weekend day names are drawn in HOLIDAY_RED, other days in white.
    int color = TimeUtil.isWeekend(date).booleanValue() ? HOLIDAY_RED : 0xffffff;
    views.setTextColor(dayNameViewId, 0xff000000 | color);
    views.setTextViewText(dayNameViewId, dayName);

    int temperatureViewId = DAY_TEMPERATURES[day];
    String temperatureStr = formatTemperature(temperature, weather.isExpired());
    views.setTextViewText(temperatureViewId, temperatureStr);
    color = 0xccffffff;
    views.setTextColor(temperatureViewId, color);

    // INVISIBLE rather than GONE keeps the icon's space so tiles stay aligned when weather is
    // missing or expired.
    int weatherIconViewVisibility = weather.have && !weather.isExpired() ? View.VISIBLE : View.INVISIBLE;
    int weatherIconViewId = DAY_WEATHER_ICONS[day];
    views.setViewVisibility(weatherIconViewId, weatherIconViewVisibility);
    if (weatherIconViewVisibility == View.VISIBLE) {
      int weatherIconId = pickWeatherIconId(weather, false); 
      views.setImageViewResource(weatherIconViewId, weatherIconId);
    }
  }
  
  private String formatTemperature(YoNumber t, boolean expired) {
	  float v = t.getValue();
	  
	    String result = "?";
	    // Returns "?" for expired weather or a number carrying an error.
	    if ((t == null) || (expired) || t.error != null) return result;
	    UnitManager m = UnitManager.geti();
	    result = m.formatAspect("temperature", v, false);
	    // The degree sign is appended only when the unit system does not show a plus sign.
	    if (!m.getUnitSystem().showPlusSign()) result = result + "\u00b0";
	    return result;
  }
  
  private int pickWeatherIconId(Weather forecastWeather, boolean night) {
	    int resultId = -1;
	    SkyImageIdPicker skyImageIdPicker = myModel.getSkyImageIdPicker();
	    String skyIconId = skyImageIdPicker.pickForDayTime(forecastWeather, night);
	    if (skyIconId == null) return resultId;
	    int index = skyImageIdPicker.getSkyIconIndex(skyIconId);
	    // Relies on the weather icon drawables having consecutive resource ids starting at
	    // weather_icons_00, so the sky index is used as an offset.
	    resultId = R.drawable.weather_icons_00 + index;
	    return resultId;
  }
  
  /**
   * The live tile passes a null date; the day tiles pass their 15:00 date, which onReceive later
   * reads back from the "date" extra.
   */
  private PendingIntent createDayPendingIntent(RemoteViews views, LocationInfo locationInfo, Date date) {
      Intent intent = new Intent(myContext, ForecastWidgetProvider.class);
      intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
      intent.putExtra("appWidgetId", myModel.getInfo().id);
      intent.putExtra("locationId", myModel.getLocation().getLocationId());
      intent.putExtra("date", TimeUtil.formatIsoDate(date));
      // Gives each PendingIntent its own request code; PendingIntents that differ only in extras
      // would otherwise be treated as the same one, so every tile would open the same day.
      requestCounter++;
      PendingIntent result = PendingIntent.getBroadcast(myContext, requestCounter, intent, 134217728);
      return result;
  }

  @Override
  public void onReceive(Intent intent) {
    Bundle extras = intent.getExtras();
    String locationId = extras.getString("locationId");
    if (locationId == null) return;

    String dateStr = extras.getString("date");
    Date date = TimeUtil.parseIsoDate(dateStr);
    String timeStr = extras.getString("time");
    Date time = TimeUtil.parseIsoDateAndTime(timeStr);
    if (myModel == null) return;
    
    MomentModel mm = myModel.getMomentModel();
    Moment moment = mm.moment;
    boolean invalidate = false;
    if (date != null) {
      // A day tap also counts as a change when the moment is on that day but not in the "day"
      // part, so it is moved to the day view.
      invalidate = (TimeUtil.getDayDelta(moment.getLocalTime(), date) != 0L) || (!"day".equals(moment.getDayPart()));
    	if (invalidate) {
    		moment.setLocalDay(date);
    	}
    } else if (time != null) {
      invalidate = moment.getLocalTimeMs() != time.getTime();
    	if (invalidate) {
    		moment.setLocalTime(time);
    	}
    } else if (!moment.isLive()) {
    		moment.goLive();
    		invalidate = true;
    }
    String selectedLocationId = Host.geti().getWidgetSelectionController().getLocationId();
    String resolvedId = Host.geti().getModel().getLocationManager().resolveId(selectedLocationId);
    // The moment is applied and broadcast when it changed or when another location is selected;
    // the early return means only a tap that changes nothing launches the app.
    if ((invalidate) || ((!RsUtil.equal(selectedLocationId, locationId)) && (!RsUtil.equal(resolvedId, locationId)))) {
    	moment.apply();
    	mm.invalidateAll();
    	mm.apply();
    	Host.geti().getWidgetSelectionController().setSelection(locationId, moment);
    	return;
    }
    
    launchApp(dateStr, timeStr);
  }
  
   @Override
   public void onUpdate() {
	   // System update requests redraw from the current model state.
	   updateRemoteViews();
   }
}
