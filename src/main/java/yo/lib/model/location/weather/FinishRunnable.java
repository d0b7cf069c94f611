/*
 * Runs on the location's thread controller and completes the watched metar task's manual child
 * task.
 */
package yo.lib.model.location.weather;

class FinishRunnable implements Runnable {
 final MetarFinishListener listener;

 FinishRunnable(MetarFinishListener listener) {
  this.listener = listener;
 }

 @Override
  public void run() {
   listener.watch.onMetarTaskFinish();
  }
}
