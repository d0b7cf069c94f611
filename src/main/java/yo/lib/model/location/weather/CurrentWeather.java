/*
 * Keeps a location's current weather as a copy of its metar weather, tracks whether that copy is
 * too old, and groups metar loads into one announced composite task. Each metar weather change
 * calls update, which copies the content and link, reschedules the expiry timer and dispatches
 * onChange. Each metar task launch adds a manual child to the shared composite task and posts a
 * MetarWatchRunnable that completes the child when the metar task finishes.
 */
package yo.lib.model.location.weather;

import java.util.Date;

import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.Location;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherLink;

public final class CurrentWeather {
 private WeatherLink myWeatherLink;
 private EventListener onMetarLoadTaskLaunch = new MetarTaskLaunchListener(this);
 private EventListener onMetarWeatherChange = new MetarWeatherChangeListener(this);
 private EventListener tickExpired = new ExpirationTickListener(this);
 EventListener onWeatherLoadFinish = new WeatherLoadFinishListener(this);
 /**
  * Ages are in seconds: 7200 is two hours, and 14400 (four hours) applies when
  * presentationSafeExpirationAge is set.
  */
 private static final long DEFAULT_EXPIRATION_AGE_SEC = 7200;
 private static final long PRESENTATION_SAFE_EXPIRATION_AGE_SEC = 14400;
 public boolean presentationSafeExpirationAge = false;
 private boolean myMergeMetarAndPws = true;
 CompositeTask myWeatherLoadTask = null;
 private boolean myIsAutoUpdate = false;
 private Timer myExpirationTimer;
 private boolean myIsExpired = false;
 
 Location myLocation;
 public Signal onChange;
 public Signal onNewTask;
 public MetarCurrentWeather metar;
 public Weather weather;

 public CurrentWeather (Location location) {
  myLocation = location;
  weather = new Weather();
  metar = new MetarCurrentWeather(location);
  metar.onNewTask.add(onMetarLoadTaskLaunch);
  metar.getWeather().onChange.add(onMetarWeatherChange);
  myExpirationTimer = new Timer(1000, 1);
  myExpirationTimer.onTick.add(tickExpired);
  onChange = new Signal();
  onNewTask = new Signal();
 }
 
 /**
  * Nulling the location makes metar watchers and finish listeners that are still queued skip their
  * thread-controller work after disposal.
  */
 public void dispose() {
  metar.onNewTask.remove(onMetarLoadTaskLaunch);
  metar.getWeather().onChange.remove(onMetarWeatherChange);
  myExpirationTimer.onTick.remove(tickExpired);
  myExpirationTimer.stop();
  metar.dispose();
  myLocation = null;
 }
 
 public void onLocationChange () {
  metar.onLocationChange();
  update();
 }
 
 public void reload (boolean force) {
  metar.reload(force);
 }
 
 /**
  * Clears the expired flag first, then either sets it or starts a one-shot timer for the remaining
  * age plus one second. Example: weather 3000 s old with the 7200 s limit gives a delay of 4200000
  * ms, so the timer is set to 4201000 ms. At 8000 s old the delay is negative and the flag is set
  * at once. With no update time, or a time in the future, the flag stays clear and no timer runs.
  */
 private void updateExpired () {
  setExpired(false);
  myExpirationTimer.stop();
  Date time = getWeather().updateTime.value;
  if (time == null) return;
  
  long deltaTime = (long)((TimeUtil.createGmt().getTime() - time.getTime())/1000.0f);
  if (deltaTime < 0) return;
  // the expiration age is longer in presentation-safe mode
  long maxExpirationAge = presentationSafeExpirationAge ? PRESENTATION_SAFE_EXPIRATION_AGE_SEC : DEFAULT_EXPIRATION_AGE_SEC;
  long delay = (maxExpirationAge - deltaTime)*1000;
  if (delay < 0) {
   setExpired(true);
  }
  else {
   myExpirationTimer.setDelay(delay + 1000);
   myExpirationTimer.setRepeatCount(1);
   myExpirationTimer.start();
  }
  
 }
 
 /**
  * Dispatches onChange only when the flag actually changes, so repeated calls with the same value
  * are silent.
  */
 public void setExpired (boolean isExpired) {
  if (myIsExpired == isExpired) return;
  myIsExpired = isExpired;
  DeltaEvent e = new DeltaEvent("change", new Object());
  onChange.dispatch(e);
 }
 
 public boolean isExpired () {
  return myIsExpired;
 }
 
 /**
  * Overlapping metar loads share one composite task. Each launch adds and starts its own manual
  * child, and the composite is started and announced through onNewTask only when it is not already
  * running.
  */
 final void handleMetarLoadTaskLaunch (Task task) {
  if (myWeatherLoadTask == null) {
   myWeatherLoadTask = new CompositeTask();
   myWeatherLoadTask.setLabel("Current Weather load");
   myWeatherLoadTask.setName(myWeatherLoadTask.getLabel());
   myWeatherLoadTask.onFinishSignal.add(onWeatherLoadFinish);
  }
  
  ManualTask metarWatchThread = new ManualTask();
  metarWatchThread.setName("metar watch");
  myWeatherLoadTask.add(metarWatchThread);
  metarWatchThread.start();
  
  RsSystemContext.geti().getHandler().post(new MetarWatchRunnable(this, task, metarWatchThread));

  if (!myWeatherLoadTask.isRunning()) {
   myWeatherLoadTask.start();
   NewTaskEvent te = new NewTaskEvent(myWeatherLoadTask);
   onNewTask.dispatch(te);
  }
 }

 public Weather getWeather() {
  return weather;
 }
 
 public boolean have() {
  return weather.have;
 }
 
 final void update() {
  // Weather is copied before updateExpired runs because expiry is computed from the newly copied
  // update time.
  updateWeather();
  updateExpired();
  DeltaEvent e = new DeltaEvent("change", new Object());
  onChange.dispatch(e);
 }
 
 private void updateWeather () {
  weather.setContent(metar.getWeather());
  myWeatherLink = metar.getWeatherLink();
  weather.apply();
 }

 public void setToMergeMetarAndPws(boolean value) {
  if (myMergeMetarAndPws != value) {
   myMergeMetarAndPws = value;
   update();
  }
 }
 
 public boolean getToMergeMetarAndPws() {
  return myMergeMetarAndPws;
 }
 
 public void setAutoUpdate(boolean value) {
  if (myIsAutoUpdate != value) {
   myIsAutoUpdate = value;
   // The auto-updater is toggled later on the main thread controller, not during this call.
   RsSystemContext.geti().mainThreadController.queueEvent(new AutoUpdateRunnable(this, value));
  }
 }
 
 public boolean getAutoUpdate() {
  return myIsAutoUpdate;
 }

 /**
  * Returns the seconds since the update time as a boxed Float: NaN when there is no time, and 0
  * for a time in the future.
  */
 public Number findAgeSec() {
  Date time = weather.updateTime.value;
  if (time == null)
   return Float.NaN;
  float age = (float)(TimeUtil.createGmt().getTime() - time.getTime()) / 1000.0f;
  if (age < 0)
   age = 0;
  return age;
 }

 public String getProviderId() {
  return metar.getProviderId();
 }
 
 public String getDataProviderId() {
  return metar.getDataProviderId();
 }
 
 public WeatherLink getWeatherLink() {
  return myWeatherLink;
 }
 
 @Override
  public String toString() {
   return weather.toString();
  }
}
