package yo.app.model;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.LocationWeather;

/**
 * Model of the main screen: its own Location (bound to the selected location id by the App) and a
 * MomentModel over it, like the wallpaper and widget models.
 */
public class AppModel {
	private Location myLocation;
	private MomentModel myMomentModel;

	/**
	 * The moment model is built on this location, so the location must exist first.
	 */
	public AppModel() {
		myLocation = new Location(Host.geti().getModel().getLocationManager(), "App");
		myMomentModel = new MomentModel(myLocation, "App moment model");
	}

	/**
	 * The moment model is disposed before the location it observes.
	 */
	public void dispose() {
		// After dispose the getters return null, and setWeatherAutoUpdate throws.
		myMomentModel.dispose();
		myMomentModel = null;
		myLocation.dispose();
		myLocation = null;
	}

	/**
	 * Turns the reload of current weather and forecast on expiry on or off (off while the app sleeps).
	 */
	public void setWeatherAutoUpdate(boolean value) {
		// Current weather and forecast are always switched together.
		LocationWeather weather = myLocation.weather;
		weather.current.setAutoUpdate(value);
		weather.forecast.setAutoUpdate(value);
	}

	public Location getLocation() {
		return myLocation;
	}

	public MomentModel getMomentModel() {
		return myMomentModel;
	}
}
