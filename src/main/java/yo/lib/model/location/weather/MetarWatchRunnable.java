/*
 * Posted once per metar task launch, it completes the matching manual child task when the metar
 * task finishes, so the composite load finishes only after its watched metar tasks do.
 */
package yo.lib.model.location.weather;

import rs.lib.event.EventListener;
import rs.lib.task.ManualTask;
import rs.lib.task.Task;

class MetarWatchRunnable implements Runnable {
 final CurrentWeather currentWeather;
 final Task metarTask;
 final ManualTask metarWatchTask;
 private EventListener onMetarTaskFinishSignal;

 MetarWatchRunnable(CurrentWeather currentWeather, Task metarTask, ManualTask metarWatchTask) {
  this.currentWeather = currentWeather;
  this.metarTask = metarTask;
  this.metarWatchTask = metarWatchTask;

  onMetarTaskFinishSignal = new MetarFinishListener(this);
 }

 @Override
 public void run() {
  if (currentWeather.myLocation != null) {
   // A task that is already finished sends no further finish signal, so completion is queued
   // directly. Otherwise the finish listener completes it later.
   if (metarTask.isFinished())
    currentWeather.myLocation.getThreadController().queueEvent(new FinishedMetarRunnable(this));
   else
    metarTask.onFinishSignal.add(onMetarTaskFinishSignal);
  }
 }

 final void onMetarTaskFinish() {
  metarWatchTask.done();
 }
}
