/*
 * Draws the clock widgets through RemoteViews. Starting the widget starts three part controllers
 * (clock, date and update time), draws once, and then subscribes to the moment model so that every
 * change redraws the whole widget; disposing removes that listener and disposes the parts. Each
 * redraw builds a new RemoteViews from the small or large layout, fills the background, icon,
 * temperature, location name and tap action, lets every part write its own views, and hands the
 * result to AppWidgetManager under this widget's id.
 */
package yo.widget.clock;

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
import yo.widget.ClockController;
import yo.widget.DateController;
import yo.widget.UpdateTimeController;
import yo.widget.WidgetController;
import yo.widget.WidgetInfo;
import yo.widget.WidgetPartController;
import yo.widget.WidgetProvider;

/**
 * The clock widgets (large and small): the clock, the date and the weather's age from their part
 * controllers, with the location's temperature and sky icon. A tap opens the app.
 */
public class ClockWidgetController extends WidgetController {
	private WidgetPartController[] myParts;

	public ClockWidgetController(Context context, WidgetInfo info) {
		super(context, info);
		// The parts write their views in this array order on every redraw.
		myParts = new WidgetPartController[]{new ClockController(this), new DateController(this), new UpdateTimeController(this)};
	}

	@Override
	protected void doStart() {
		for (WidgetPartController part : myParts) {
			part.start();
		}
		// The first draw comes before the subscription, so the widget shows content even if the
		// moment model never changes.
		updateRemoteViews();
		myModel.getMomentModel().onChange.add(onMomentModelChange);
	}

	@Override
	protected void doDispose() {
		myModel.getMomentModel().onChange.remove(onMomentModelChange);
		for (WidgetPartController part : myParts) {
			part.dispose();
		}
	}

	@Override
	protected void doUpdateRemoteViews() {
		LocationInfo info = myModel.getLocation().getInfo();
		// Without location info nothing is sent, and the widget keeps the views it had before.
		if (info == null) {
			return;
		}
		Weather weather = myModel.getMomentModel().weather;
		// The provider id picks the layout; the small and large layouts must both contain every
		// view id set below.
		boolean small = myModel.getInfo().providerId == WidgetProvider.CLOCK_SMALL;
		RemoteViews rv = new RemoteViews(myContext.getPackageName(), small ? R.layout.clock_small_widget_layout : R.layout.clock_widget_layout);
		updateBackground(rv, R.id.widget_background);
		updateWeatherIcon(rv, R.id.weather_icon, R.drawable.weather_icons_00);
		rv.setTextViewText(R.id.temperature, WeatherUtil.formatTemperature(weather, false));
		rv.setTextViewText(R.id.location_name, info.getName());
		rv.setOnClickPendingIntent(R.id.widget_background, createWallpaperPendingIntent());
		// The parts run after the shared fields are set and before the views are sent, so whatever
		// they write goes out in the same update.
		for (WidgetPartController part : myParts) {
			part.updateRemoteViews(rv);
		}
		AppWidgetManager.getInstance(myContext).updateAppWidget(getId(), rv);
	}

	@Override
	public void onReceive(Intent intent) {
		// Only intents that carry a location id count as a tap; any other intent is ignored.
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
