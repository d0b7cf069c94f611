/*
 * Abstract base for one on-screen widget: it owns a WidgetModel built from the widget's info and
 * drives redraws through subclass hooks. start marks it running, turns on weather auto-update and
 * calls doStart; dispose calls doDispose, disposes the model and clears it, after which isDisposed
 * is true and model-based calls cannot be used. Protected helpers fill shared parts of the remote
 * views (weather icon, pressure, background) and build intents for opening the app or updating
 * through the provider.
 */
package yo.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import rs.lib.D;
import rs.lib.locale.RsLocale;
import rs.lib.time.Moment;
import rs.lib.util.RsUtil;

import yo.app.activity.AppActivity;
import yo.app.lib.R;
import yo.host.Host;
import yo.host.controller.WidgetSelectionController;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Pressure;
import yo.lib.model.weather.model.Weather;
import yo.widget.small.NanoWidgetProvider;

/**
 * A base class for a widget controller in control of a process of updating on screen widgets.
 */
public abstract class WidgetController {
	private boolean myIsRunning = false;
	/**
	 * Shared by all controllers, so each wallpaper pending intent gets its own request code.
	 */
	public static int requestCounter = 0;

	protected Context myContext;

	public WidgetModel myModel;

	public WidgetController(Context context, WidgetInfo info) {
		myContext = context;
		myModel = new WidgetModel(info);
	}
	
	public void dispose() {
		doDispose();
		myModel.dispose();
		// A null model is what isDisposed tests.
		myModel = null;
	}

	protected abstract void doDispose();
	
	protected abstract void doStart();
	
	protected abstract void doUpdateRemoteViews();

	public void onReceive(Intent intent) {
	}

	public void onWidetInfoUpdated() {
		// Copies the info's location id into the live location before redrawing, so the redraw
		// shows the new place.
		myModel.getLocation().setLocationId(myModel.getInfo().locationId);
		updateRemoteViews();
	}
	
	public void onUpdate() {
		
	}
	
	public void onAppWidgetOptionsChanged() {
		
	}

	public void start() {
        if (D.TRACE_WIDGET) D.p("WidgetController.start(), id=" + getId());
		myIsRunning = true;
		
		LocationWeather weather = myModel.getLocation().weather;
        if (!D.NO_WEATHER_AUTO_UPDATE) {
            // Auto-update on both current weather and forecast is skipped when the debug flag
            // disables it.
            weather.current.setAutoUpdate(true);
            weather.forecast.setAutoUpdate(true);
        }
		doStart();
	}

    protected void launchApp() {
        launchApp(null, null);
    }

    protected void launchApp(String date, String time) {
        String locationId = myModel.getLocation().getLocationId();

        Intent intent = new Intent(myContext, AppActivity.class);
        intent.setAction("open");
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flags);
        intent.putExtra("locationId", locationId);
        intent.putExtra("date", date);
        intent.putExtra("time", time);
        myContext.startActivity(intent);
    }

	protected int pickWeatherIconId(int base, Weather w, boolean isNight) {
		String id = myModel.getSkyImageIdPicker().pickForDayTime(w, isNight);
		if (id == null) {
			// Without a picked sky image the result is -1.
			return -1;
		}
		// The icon id is the sky image's index offset by base, e.g. index 3 with base 100 gives
		// 103.
		int skyIconId = myModel.getSkyImageIdPicker().getSkyIconIndex(id) + base;
		return skyIconId;
	}

	protected void updateWeatherIcon(RemoteViews rv, int viewId, int base) {
		Weather weather = myModel.getMomentModel().weather;
        int visibility = View.VISIBLE;
        // Missing or expired weather hides the icon instead of showing an old one.
        if (!weather.have || weather.isExpired()) visibility = View.INVISIBLE;

        rv.setViewVisibility(R.id.weather_icon, visibility);
        if (visibility == View.VISIBLE) {
            int skyIconId = pickWeatherIconId(base, weather, myModel.getMomentModel().isNight());
            rv.setImageViewResource(R.id.weather_icon, skyIconId);
        }
	}
	
	protected void updatePressure(RemoteViews rv, int viewId) {
		Weather weather = myModel.getMomentModel().weather;
		Pressure p = weather.pressure;
		String _pressure = RsLocale.get("Pressure") + " ";
		// Shows "?" after the label when pressure has an error or no weather is loaded.
		if (p.error != null || !weather.have) _pressure += "?";
		else {
			_pressure += WeatherUtil.formatPressureValue(weather);
			if (!Float.isNaN(p.trend)) {
			}
		}
		rv.setTextViewText(viewId, _pressure);
	}
	
	protected void updateBackground(RemoteViews rv, int viewId) {
		rv.setImageViewResource(viewId, R.drawable.small_widget_background);
		
		String locationId = myModel.getLocation().getResolvedId();
		WidgetSelectionController wsc = Host.geti().getWidgetSelectionController();
		String selectedLocationId = wsc.getLocationId();
		String safeHomeId = yo.host.Host.geti().getModel().getLocationManager().getSafeHomeId();
		int color = 0xFF101010;
		float alpha = 0;
		// A widget is highlighted only when it shows the selected location and that location is
		// not the home one.
		boolean isSelected = RsUtil.equal(locationId, selectedLocationId) && !RsUtil.equal(locationId, safeHomeId);
		alpha = myModel.getInfo().backgroundAlpha;
		if (isSelected) {
			// Highlighted widgets use a fixed 0.8 alpha; the others use their own stored
			// background alpha.
			alpha = 0.8f;
			color = 0x00117EB1;
		}
		else {
			color = 0x0002192E;
		}
		
		// Alpha 0..1 maps to 0..255, e.g. 0.8 gives 204.
		rv.setInt(viewId, "setAlpha", (int)(255 * alpha));
		// The full alpha byte is ORed in so the colour filter is opaque; transparency comes only
		// from setAlpha.
		rv.setInt(viewId, "setColorFilter", color | 0xff000000);
	}

	
	protected PendingIntent createWallpaperPendingIntent() {
		Intent intent = new Intent(myContext, NanoWidgetProvider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent.putExtra("appWidgetId", myModel.getInfo().id);
        intent.putExtra("locationId", myModel.getLocation().getLocationId());
        intent.putExtra("date", (String)null);
		requestCounter++;
		// With FLAG_UPDATE_CURRENT an equal intent and request code would update an earlier
		// pending intent's extras, so the incremented code keeps each one apart.
		PendingIntent pi = PendingIntent.getBroadcast(myContext, requestCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}

	
	protected boolean tryToSelect(String locationId) {
        Host h = Host.geti();
		boolean isPlaying = h.isWallpaperPlaying();
		// Selection changes only while the wallpaper is playing.
		if (!isPlaying) return false;
		WidgetSelectionController wsc = h.getWidgetSelectionController();
		
		Moment selectedMoment = myModel.getMomentModel().moment;
        LocationManager lm = h.getModel().getLocationManager();
        String resolvedId = lm.resolveId(wsc.getLocationId());
        // Selects when the moment differs or locationId matches neither the selected id nor its
        // resolved form; true means the selection changed.
        if (!wsc.getMoment().equals(selectedMoment) || (!RsUtil.equal(wsc.getLocationId(), locationId) && !RsUtil.equal(resolvedId, locationId))) {
			wsc.setSelection(locationId, selectedMoment);
            return true;
		}
		return false;
	}

	public WidgetModel getModel() {
		return myModel;
	}

	public void updateRemoteViews() {
		doUpdateRemoteViews();
	}
	
	public Context getContext() {
		return myContext;
	}
	
	public int getId() {
		return myModel.getInfo().id;
	}
	

	public boolean isRunning() {
		return myIsRunning;
	}
	
	public boolean isDisposed() {
		return myModel == null;
	}

}
