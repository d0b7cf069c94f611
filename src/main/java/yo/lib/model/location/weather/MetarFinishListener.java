/*
 * Finish-signal listener for a watched metar task. It unsubscribes itself and, unless the current
 * weather was disposed, queues FinishRunnable on the location's thread controller.
 */
package yo.lib.model.location.weather;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MetarFinishListener implements EventListener {
 final MetarWatchRunnable watch;

 MetarFinishListener(MetarWatchRunnable watch) {
  this.watch = watch;
 }

 @Override
  public void onEvent(Event event) {
   watch.metarTask.onFinishSignal.remove(this);
   if (watch.currentWeather.myLocation != null)
    watch.currentWeather.myLocation.getThreadController().queueEvent(new FinishRunnable(this));
  }
}
