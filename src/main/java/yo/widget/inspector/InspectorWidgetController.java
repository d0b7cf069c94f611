/*
 * Draws the weather inspector widget through RemoteViews. Starting it starts the update-time
 * controller, draws once, and subscribes to the moment model so that every change redraws;
 * disposing undoes both in reverse order. A redraw is skipped while the location has no info;
 * otherwise it fills a new inspector layout with the location name and the formatted weather
 * values, lets the update-time controller add its text, sets the tap action and sends the views to
 * AppWidgetManager under this widget's id.
 */
package yo.widget.inspector;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.widget.UpdateTimeController;
import yo.widget.WidgetController;
import yo.widget.WidgetInfo;

/**
 * The weather inspector widget: the location, temperature, sky, feels-like, wind, pressure,
 * humidity and dew point, and how old the weather is. A tap opens the app.
 */
public class InspectorWidgetController extends WidgetController {
	private UpdateTimeController myUpdateTimeController;

	public InspectorWidgetController(Context context, WidgetInfo info) {
		super(context, info);
		// Only this widget's update time is shown by a part controller; every other field is set
		// directly in doUpdateRemoteViews.
		myUpdateTimeController = new UpdateTimeController(this);
	}

	@Override
	protected void doStart() {
		myUpdateTimeController.start();
		// Drawing before subscribing gives the widget content even if the moment model never
		// changes.
		updateRemoteViews();
		myModel.getMomentModel().onChange.add(onMomentModelChange);
	}

	@Override
	protected void doDispose() {
		myModel.getMomentModel().onChange.remove(onMomentModelChange);
		myUpdateTimeController.dispose();
	}

	@Override
	protected void doUpdateRemoteViews() {
		LocationInfo info = myModel.getLocation().getInfo();
		// Without location info the widget keeps the views it had before.
		if (info == null) {
			return;
		}
		Weather weather = myModel.getMomentModel().weather;
		RemoteViews rv = new RemoteViews(myContext.getPackageName(), R.layout.inspector_widget_layout);
		updateBackground(rv, R.id.widget_background);
		updateWeatherIcon(rv, R.id.weather_icon, R.drawable.weather_icons_00);
		rv.setTextViewText(R.id.location_name, info.getName());
		rv.setTextViewText(R.id.temperature, WeatherUtil.formatTemperature(weather, false));
		rv.setTextViewText(R.id.description, WeatherUtil.formatDescription(weather));
		rv.setTextViewText(R.id.feels_like, WeatherUtil.formatFeelsLike(weather));
		rv.setTextViewText(R.id.wind, WeatherUtil.formatWindSpeed(weather));
		// Pressure goes through the base class's helper instead of a WeatherUtil formatter like
		// the other values.
		updatePressure(rv, R.id.pressure);
		rv.setTextViewText(R.id.humidity, WeatherUtil.formatHumidity(weather));
		rv.setTextViewText(R.id.dew_point, WeatherUtil.formatDewPoint(weather));
		myUpdateTimeController.updateRemoteViews(rv);
		// The tap action is attached on every redraw because each redraw sends a new RemoteViews
		// object.
		rv.setOnClickPendingIntent(R.id.widget_background, createWallpaperPendingIntent());
		AppWidgetManager.getInstance(myContext).updateAppWidget(getId(), rv);
	}

	@Override
	public void onReceive(Intent intent) {
		// Intents without a location id are ignored.
		if (intent.getStringExtra("locationId") != null) {
			launchApp();
		}
	}

	@Override
	public void onUpdate() {
		updateRemoteViews();
	}

	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			updateRemoteViews();
		}
	};
}
