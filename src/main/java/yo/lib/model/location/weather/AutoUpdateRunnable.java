/*
 * Queued work that passes the auto-update flag to the metar weather's auto-updater; when there is
 * no updater, the run does nothing.
 */
package yo.lib.model.location.weather;

import yo.lib.model.weather.WeatherRequestAutoUpdater;

class AutoUpdateRunnable implements Runnable {
 final CurrentWeather currentWeather;
 final boolean enabled;

 AutoUpdateRunnable(CurrentWeather currentWeather, boolean enabled) {
  this.currentWeather = currentWeather;
  this.enabled = enabled;
 }

 @Override
  public void run() {
   WeatherRequestAutoUpdater updater = currentWeather.metar.getAutoUpdater();
   if (updater != null)
    updater.run(enabled);
  }
}
