/*
 * Relays each new-task event from the metar weather to handleMetarLoadTaskLaunch. The cast
 * requires every event on that signal to be a NewTaskEvent; any other event type throws
 * ClassCastException.
 */
package yo.lib.model.location.weather;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;

class MetarTaskLaunchListener implements EventListener {
 final CurrentWeather currentWeather;

 MetarTaskLaunchListener(CurrentWeather currentWeather) {
  this.currentWeather = currentWeather;
 }

 @Override
  public void onEvent(Event event) {
   NewTaskEvent e = (NewTaskEvent)event;
   Task task = e.getTask();
   currentWeather.handleMetarLoadTaskLaunch(task);
  }
}
