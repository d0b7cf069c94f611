/*
 * Queued when the metar task had already finished, so it completes the watcher's manual child task
 * directly.
 */
package yo.lib.model.location.weather;

class FinishedMetarRunnable implements Runnable {
 final MetarWatchRunnable watch;

 FinishedMetarRunnable(MetarWatchRunnable watch) {
  this.watch = watch;
 }

 @Override
 public void run() {
  watch.onMetarTaskFinish();
 }
}
