/*
 * Draws the small widget, and through two overridable hooks (the layout id and the text filling)
 * also serves as the base for NanoWidgetController. Starting it draws once and then redraws on
 * every moment model change until it is disposed. A redraw is skipped while the location has no
 * info; otherwise it fills the background, sky icon and temperature, calls the text hook, sets the
 * tap action and sends the views to AppWidgetManager. A tap carrying a location id goes first to
 * tryToSelect, and the app is launched only when that returns false.
 */
package yo.widget.small;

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
import yo.widget.WidgetController;
import yo.widget.WidgetInfo;

/**
 * The small widget: the location's name, temperature, sky icon and sky description. A tap
 * selects the location on the wallpaper while it plays, and otherwise opens the app.
 */
public class MiniWidgetController extends WidgetController {

	public MiniWidgetController(Context context, WidgetInfo info) {
		super(context, info);
	}

	@Override
	protected void doStart() {
		updateRemoteViews();
		myModel.getMomentModel().onChange.add(onMomentModelChange);
	}

	@Override
	protected void doDispose() {
		myModel.getMomentModel().onChange.remove(onMomentModelChange);
	}

	/**
	 * Subclasses return their own layout, which must still contain the views doUpdateRemoteViews
	 * sets directly.
	 */
	protected int getLayoutId() {
		return R.layout.mini_widget_layout;
	}

	@Override
	protected void doUpdateRemoteViews() {
		LocationInfo info = myModel.getLocation().getInfo();
		if (info == null) {
			return;
		}
		Weather weather = myModel.getMomentModel().weather;
		RemoteViews rv = new RemoteViews(myContext.getPackageName(), getLayoutId());
		updateBackground(rv, R.id.widget_background);
		updateWeatherIcon(rv, R.id.weather_icon, R.drawable.weather_icons_00);
		rv.setTextViewText(R.id.temperature, WeatherUtil.formatTemperature(weather, false));
		updateTexts(rv, info, weather);
		rv.setOnClickPendingIntent(R.id.widget_background, createWallpaperPendingIntent());
		AppWidgetManager.getInstance(myContext).updateAppWidget(getId(), rv);
	}

	/**
	 * The hook a subclass overrides to write more, fewer or no texts; it runs after the
	 * temperature is set and before the views are sent.
	 */
	protected void updateTexts(RemoteViews rv, LocationInfo info, Weather weather) {
		rv.setTextViewText(R.id.location_name, info.getName());
		rv.setTextViewText(R.id.description, WeatherUtil.formatDescription(weather));
	}

	@Override
	public void onReceive(Intent intent) {
		String locationId = intent.getStringExtra("locationId");
		if (locationId == null) {
			return;
		}
		// launchApp runs only when tryToSelect returns false.
		if (!tryToSelect(locationId)) {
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
