/*
 * Expiry timer tick handler that marks the current weather expired, which dispatches a change only
 * if it was not already expired.
 */
package yo.lib.model.location.weather;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ExpirationTickListener implements EventListener {
 final CurrentWeather currentWeather;

 ExpirationTickListener(CurrentWeather currentWeather) {
  this.currentWeather = currentWeather;
 }

 @Override
  public void onEvent(Event event) {
   currentWeather.setExpired(true);
  }
}
