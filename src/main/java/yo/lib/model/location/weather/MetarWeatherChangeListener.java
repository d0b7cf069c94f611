/*
 * Forwards every metar weather change to update, which recopies the weather, reschedules expiry
 * and dispatches onChange.
 */
package yo.lib.model.location.weather;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MetarWeatherChangeListener implements EventListener {
 final CurrentWeather currentWeather;

 MetarWeatherChangeListener(CurrentWeather currentWeather) {
  this.currentWeather = currentWeather;
 }

 @Override
  public void onEvent(Event event) {
   currentWeather.update();
  }
}
