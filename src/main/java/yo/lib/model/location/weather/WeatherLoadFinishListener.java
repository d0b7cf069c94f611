/*
 * When the composite load task finishes, this listener detaches itself and clears the reference,
 * so the next metar launch builds and announces a fresh composite task.
 */
package yo.lib.model.location.weather;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class WeatherLoadFinishListener implements EventListener {
 final CurrentWeather currentWeather;

 WeatherLoadFinishListener(CurrentWeather currentWeather) {
  this.currentWeather = currentWeather;
 }

 @Override
  public void onEvent(Event event) {
   currentWeather.myWeatherLoadTask.onFinishSignal.remove(currentWeather.onWeatherLoadFinish);
   currentWeather.myWeatherLoadTask = null;
  }
}
