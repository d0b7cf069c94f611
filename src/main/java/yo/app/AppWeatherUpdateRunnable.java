/*
 * Forces a reload of both the current weather and the forecast for the model's location.
 */
package yo.app;

import yo.lib.model.location.Location;
import yo.lib.model.location.weather.LocationWeather;

class AppWeatherUpdateRunnable implements Runnable {
    final App app;

    AppWeatherUpdateRunnable(App app) {
        this.app = app;
    }

    public void run() {
        Location location = this.app.getModel().getLocation();
        // Running before the location has an id is a hard failure, and the exception message
        // includes the app's disposing flag.
        if (location.getLocationId() == null) {
            throw new RuntimeException("Location is not initialized yet, App.isDisposing=" + this.app.myIsDisposing);
        }
        LocationWeather w = location.weather;
        w.current.reload(true);
        w.forecast.reload(true);
    }
}
