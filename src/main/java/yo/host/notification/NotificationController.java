/*
 * Keeps an ongoing Android notification showing the home location's temperature, sky and wind.
 * start() builds a NotificationModel, runs update() once, then subscribes to option changes.
 * update() acts only when the notification option changes: turning it on attaches a moment-model
 * listener, points the location at home and enables weather auto-update, while turning it off
 * cancels the notification and detaches. Each update while enabled calls render(), which posts
 * under one fixed id, so each post replaces the previous one.
 */
package yo.host.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.unit.UnitConverter;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;
import rs.lib.unit.Units;
import rs.lib.util.RsUtil;
import rs.lib.util.StringUtil;
import rs.lib.util.Timer;

import yo.app.lib.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsNotification;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.weather.SkyDescriptionLocale;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;
import yo.lib.ui.weather.SkyImageIdPicker;

public class NotificationController {
	/**
	 * The same id is passed to notify() and cancel(), which ties each render to the one
	 * notification that removeTemperatureNotification clears.
	 */
	private static final int TEMPERATURE_NOTIFICATION_ID = 30;
	private NotificationModel myModel;
	/**
	 * Listener instances are created once and kept in fields, because remove() must receive the
	 * same objects that add() received.
	 */
	private EventListener onOptionsChange = new OptionsChangeListener(this);
	private EventListener onMomentModelChange = new MomentModelChangeListener(this);
	/**
	 * Last option value seen by update(). It starts false, so the first update with notifications
	 * on goes through the enabling branch.
	 */
	private boolean myIsNotificationsEnabled = false;
	private Timer myTestTimer;

	
	/**
	 * Must run before update(), which dereferences myModel. A second call logs a stack trace and
	 * then builds a new model anyway.
	 */
	public void start () {
		if (myModel != null) {
			D.severeStackTrace("NotificationController.start() called for the second time");
		}
		myModel = new NotificationModel();
		// update() runs before subscribing, so the current option state is applied without waiting
		// for a change event.
		update();
		Options.geti().onChange.add(onOptionsChange);
	}

	/**
	 * Does nothing if the controller was never started or is already disposed. Both subscriptions
	 * are removed before the model is disposed, so no listener calls update() on a null model.
	 */
	public void dispose () {
		if (myModel == null) return;
		Options.geti().onChange.remove(onOptionsChange);
		myModel.getMomentModel().onChange.remove(onMomentModelChange);
		myModel.dispose();
		myModel = null;
	}
	
	final void update() {
		Location location = myModel.getLocation();
		location.name = "Notification";
		LocationWeather weather = location.weather;
		CurrentWeather current = weather.current;
		ForecastWeather forecast = weather.forecast;
		MomentModel momentModel = myModel.getMomentModel();
		
		boolean enabled = OptionsNotification.isNotificationsEnabled();
		// Only a change in the option triggers setup or teardown. Example: on the first call with
		// the option true, the field is false, so the listener is added, the location is set to
		// home, auto-update is turned on, and then render runs. Later calls with the same value go
		// straight to render.
		if (myIsNotificationsEnabled != enabled) {
			myIsNotificationsEnabled = OptionsNotification.isNotificationsEnabled();
			if (enabled == false) {
				removeTemperatureNotification();
				momentModel.onChange.remove(onMomentModelChange);
				current.setAutoUpdate(false);
				forecast.setAutoUpdate(false);
				// Returns early so nothing is drawn after the notification has been cancelled.
				return;
			}
			
			momentModel.onChange.add(onMomentModelChange);
			location.setLocationId(Location.ID_HOME);
			
			// When D.NO_WEATHER_AUTO_UPDATE is set, auto-update stays off even though
			// notifications are enabled.
			if (!D.NO_WEATHER_AUTO_UPDATE) {
				current.setAutoUpdate(true);
				forecast.setAutoUpdate(true);
			}
		}
		
		if (myIsNotificationsEnabled) render();
	}

	private void render () {
		Context context = RsSystemContext.geti().getContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// Priority is set only from API 16; the temperature option picks maximum priority,
		// otherwise minimum.
		if (Build.VERSION.SDK_INT >= 16) {
			boolean showTemperature = OptionsNotification.isTemperatureEnabled();
			builder.setPriority(showTemperature ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_MIN);
		}
		// Below API 21 the notification is always public; from API 21 it is secret unless the
		// lock-screen option is on.
		builder.setVisibility(OptionsNotification.showOnLockScreen() || Build.VERSION.SDK_INT < 21 ? NotificationCompat.VISIBILITY_PUBLIC : NotificationCompat.VISIBILITY_SECRET);

		// API 11 and above get the custom RemoteViews layout; older versions get plain title and
		// text.
		if (Build.VERSION.SDK_INT >= 11) {
			customUpdateNotificationBuilder(builder);
		}
		else {
			classicUpdateNotificationBuilder(builder);
		}
		
		Intent notificationIntent = new Intent(context, yo.app.activity.AppActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, each render reuses one PendingIntent that
		// opens AppActivity in single-top mode.
		builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setAutoCancel(false);
		builder.setOnlyAlertOnce(false);
		// Ongoing and not auto-cancelled, so tapping or swiping does not remove it; it goes away
		// only through removeTemperatureNotification.
		builder.setOngoing(true);
		
		Notification notification = builder.build();
		notificationManager.notify(TEMPERATURE_NOTIFICATION_ID, notification);
	}
	
	private void customUpdateNotificationBuilder (NotificationCompat.Builder builder) {
		Context context = RsSystemContext.geti().getContext();
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
		builder.setContent(contentView);
		MomentModel momentModel = myModel.getMomentModel();
		Weather weather = momentModel.weather;
		
		String smallIconId = findSmallIconFileName();
		// The small icon is looked up by drawable name at runtime, for example "t21" or "t_4" from
		// findSmallIconFileName.
		builder.setSmallIcon(context.getResources().getIdentifier(smallIconId, "drawable", context.getPackageName()));

		// big icon
		SkyImageIdPicker skyPicker = Host.geti().getModel().getSkyImageIdPicker();
		// A null pick keeps "ic_yowindow". Otherwise the picker's sky icon index is zero-padded
		// into a "weather_icons_large_" name.
		String imageId = skyPicker.pickForDayTime(weather, momentModel.isNight());
		String skyIconId = "ic_yowindow";
		if (imageId != null) {
			skyIconId = "weather_icons_large_" + StringUtil.zeroPad(skyPicker.getSkyIconIndex(imageId));
		}
		
		// A pick of "unsupported" hides the icon with INVISIBLE, so the layout keeps its space.
		boolean withSkyIcon = !RsUtil.equal("unsupported", imageId);
		
		int resId = context.getResources().getIdentifier(skyIconId, "drawable", context.getPackageName());
		contentView.setImageViewResource(R.id.weather_icon, resId);
		contentView.setViewVisibility(R.id.weather_icon, withSkyIcon ? View.VISIBLE : View.INVISIBLE);
		
		// top
		Location location = myModel.getLocation();
		
		// "?" is shown until the location has an id.
		String locationName = "?";
		if (location.getLocationId() != null) locationName = location.getInfo().getName();
		
		String skyString = "";
		// Sky text is added only for weather that is present and not expired. The description is
		// localised and ends with ".".
		if (weather.have && !weather.isExpired()) {
			String skyDescription = weather.sky.description.getValue();
			if (skyDescription != null) skyString = SkyDescriptionLocale.get(skyDescription) + ".";
		}
		
		// With no sky text, the top line is a space followed by the location name.
		String topText = skyString + " " + locationName;
		
		// bottom
		String bottomText = "";
		
		if (weather.have && !weather.isExpired()) {
			String windText = formatWind(weather);
			if (windText != null) {
				bottomText = RsLocale.get("Wind") + " " + windText;
			}
		}
		
		contentView.setTextViewText(R.id.top, topText);
		contentView.setTextViewText(R.id.bottom, bottomText);

		// numbers
		String temperatureText = WeatherUtil.formatTemperature(weather, false, true);
		contentView.setTextViewText(R.id.temperature, temperatureText);

		// background
		int backgroundColor;
		
		// Mostly cloudy, overcast and all other skies each get a day colour and a darker night
		// colour.
		if (RsUtil.equal(weather.sky.clouds.getValue(), "mostlyCloudy")) {
			backgroundColor = 0x4b7d94;
			if (momentModel.isNight()) backgroundColor = 0x31444a;
		}
		else if (weather.sky.isOvercast()) {
			backgroundColor = 0x5f686c;
			if (momentModel.isNight()) backgroundColor = 0x3b4143;
		}
		else {
			backgroundColor = 0x017EBC;
			if (momentModel.isNight()) backgroundColor = 0x222f55;
		}
		

		contentView.setImageViewResource(R.id.background, R.drawable.notification_background);
		// The colours are stored as RGB without alpha. ORing in 0xff000000 makes them opaque ARGB,
		// so 0x017EBC becomes 0xff017EBC.
		contentView.setInt(R.id.background, "setColorFilter", backgroundColor | 0xff000000);
	}


	/**
	 * Builds the same title and wind text as the custom layout, but as standard content text, with
	 * no sky icon or background colour.
	 */
	private void classicUpdateNotificationBuilder (NotificationCompat.Builder builder) {
		Context context = RsSystemContext.geti().getContext();
		Location location = myModel.getLocation();
		MomentModel momentModel = myModel.getMomentModel();
		String locationName = "?";
		if (location.getLocationId() != null) locationName = location.getInfo().getName();
		Weather weather = momentModel.weather;
		
		boolean noWeather = !weather.have || weather.isExpired();
		String skyString = "";
		if (!noWeather) {
			String skyDescription = weather.sky.description.getValue();
			if (skyDescription != null) skyString = SkyDescriptionLocale.get(skyDescription) + ".";
		}
		
		String title = skyString + " " + locationName;
		String text = "";
		
		if (weather.have && !weather.isExpired()) {
			String windText = formatWind(weather);
			if (windText != null) {
				text = RsLocale.get("Wind") + " " + windText;
			}
		}

		builder.setContentTitle(title);
		builder.setContentText(text);
		String smallIconId = findSmallIconFileName();
		builder.setSmallIcon(context.getResources().getIdentifier(smallIconId, "drawable", context.getPackageName()));
	}
	
	/**
	 * Returns null when speed is NaN, which leaves the caller's wind line empty. Example: speed 5
	 * and gusts 8 give "5-8" plus the unit postfix and " (direction)". Gusts are added only when
	 * they differ from the speed by more than 0.01, and absolute values are used for both.
	 */
	private String formatWind(Weather weather) {
		String text = null;
		Wind wind = weather.wind;
		float speed = wind.speed.getValue();
		if (!Float.isNaN(speed)) {
			text = UnitManager.geti().formatAspect("wind_speed", Math.abs(speed), false);
			float gustsSpeed = wind.gustsSpeed.getValue();
			if (!Float.isNaN(gustsSpeed)) {
				if (Math.abs(Math.abs(speed) - Math.abs(gustsSpeed)) > 0.01) {
					text += "-" + UnitManager.geti().formatAspect("wind_speed",  Math.abs(gustsSpeed), false);
				}
			}
			
			text = text + " " + Units.getPostfix(UnitManager.geti().getUnitSystem().getUnit("wind_speed"));
			// A variable direction prints "Variable" in place of the numeric direction.
			if (wind.direction.variable) {
				text += " " + RsLocale.get("Variable");
			}
			else {
				float direction = wind.direction.getValue();
				if (!Float.isNaN(direction)) {
					String dir = WeatherUtil.formatWindDirection(direction, true, false);
					text += " (" + dir + ")";
				}
			}
		}
		return text;
	}
	
	/**
	 * Converts the temperature from the "cwf" system's temperature unit to the user's unit, clamps
	 * it to -60..130 and rounds it. Example: 21.4 gives "t21", -3.6 rounds to -4 and gives "t_4",
	 * and 140 is clamped to "t130". Expired or NaN values give "ic_yowindow_transparent".
	 */
	private String findSmallIconFileName() {
		Weather w = myModel.getMomentModel().weather;
		float temperature = w.temperature.getValue();
		
		UnitSystem cwfUnitSystem = UnitManager.geti().getUnitSystem("cwf");
		
		String outUnit = UnitManager.geti().getUnitSystem().getUnit("temperature");
		String inUnit = cwfUnitSystem.getUnit("temperature");
		
		float converted = UnitConverter.geti().convert(inUnit, outUnit, temperature);
		
		// Expired weather is treated the same as a missing value.
		if (w.isExpired()) converted = Float.NaN;
		
		String resId;
		if (!Float.isNaN(converted)) {
			int n;
			if (converted >= 0) {
				if (converted > 130) converted = 130;
				n = Math.round(converted);
			}
			else {
				if (converted < -60) converted = -60;
				n = Math.round(converted);
			}
			
			// The sign is tested on the rounded n rather than on converted, so -0.4 rounds to 0
			// and gives "t0" rather than "t_0".
			if (n >= 0) {
				resId = "t" + Integer.toString(n);
			}
			else {
				resId = "t_" + Integer.toString(Math.abs(n));
			}
		}
		else {
			resId = "ic_yowindow_transparent";
		}
		
		return resId;
	}

	private void removeTemperatureNotification () {
		NotificationManager notificationManager = (NotificationManager) RsSystemContext.geti().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(TEMPERATURE_NOTIFICATION_ID);
	}

	/**
	 * Returns null before start() and after dispose().
	 */
	public NotificationModel getModel() {
		return myModel;
	}

}
