package yo.lib.model.weather;

import java.util.Date;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonUtil;
import rs.lib.task.TaskEvent;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

/**
 * Keeps the weather of one request fresh while enabled: the next load is due at the cached
 * downloadTime + nextUpdateSec (the server's hint), or downloadTime + the HTTP cache delay when the
 * hint is missing; with no cached download it is due at once. A timer is armed for that moment and
 * re-armed whenever weather for the request arrives. All work runs on the main thread.
 */
public class WeatherRequestAutoUpdater {
	/**
	 * The least wait after a load of this updater ended, so a failed or cancelled load (that leaves
	 * an old downloadTime in the cache) is not repeated in a tight loop.
	 */
	public static final long RETRY_DELAY_MS = 60 * 1000;

	/**
	 * Appears in the log and in the names of the load tasks.
	 */
	public String name;
	private WeatherRequest myRequest;
	private boolean myIsEnabled = false;
	private boolean myIsDisposed = false;
	private Timer myTimer;
	private WeatherLoadTask myTask;

	public WeatherRequestAutoUpdater() {
		// Registered for the updater's whole life; only dispose removes it.
		WeatherManager.geti().onWeatherReceived.add(onWeatherReceived);
	}

	public void dispose() {
		// Checked by check, so work already queued on the main thread does nothing after dispose.
		myIsDisposed = true;
		WeatherManager.geti().onWeatherReceived.remove(onWeatherReceived);
		if (myTimer != null) {
			myTimer.onTick.remove(onTick);
			myTimer.stop();
			myTimer = null;
		}
		if (myTask != null) {
			// The task is only detached; its finish no longer reaches this updater.
			myTask.onFinishSignal.remove(onTaskFinish);
			myTask = null;
		}
		myRequest = null;
	}

	/**
	 * The request to keep fresh; the check runs at once (on the main thread) if enabled.
	 */
	public void setRequest(WeatherRequest request) {
		myRequest = request;
		queueCheck();
	}

	public WeatherRequest getRequest() {
		return myRequest;
	}

	/**
	 * Switches auto update on or off; switching on checks at once.
	 */
	public void run(boolean enabled) {
		if (myIsEnabled == enabled) return;
		myIsEnabled = enabled;
		if (!enabled) {
			// A running load is left alone; its finish calls check, which returns while disabled.
			if (myTimer != null) myTimer.stop();
			return;
		}
		queueCheck();
	}

	public boolean isEnabled() {
		return myIsEnabled;
	}

	private void queueCheck() {
		// Deferred to the main thread, so every state change happens there.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			public void run() {
				check(0);
			}
		});
	}

	/**
	 * Loads now if the load is due, otherwise arms the timer; minDelayMs is the least wait.
	 */
	private void check(long minDelayMs) {
		if (myIsDisposed || !myIsEnabled || myRequest == null || D.NO_WEATHER_AUTO_UPDATE) return;
		// A load of this updater is in flight; its finish calls check again.
		if (myTask != null) return;
		// With minDelayMs 60000 and a load due 5000 ms ago (-5000), the wait is 60000 ms.
		long delayMs = Math.max(minDelayMs, findDelayMs(myRequest));
		if (D.TRACE_WEATHER_AUTO_UPDATE) D.p("WeatherRequestAutoUpdater.check(), " + name + ", delayMs=" + delayMs);
		if (delayMs <= 0) {
			load();
		}
		else {
			arm(delayMs);
		}
	}

	/**
	 * Milliseconds until the next load of the request is due, 0 or less when it is due now.
	 */
	static long findDelayMs(WeatherRequest request) {
		JSONObject node = WeatherManager.geti().getRequestNode(request.locationId, request.requestId, false);
		// No cached node or no download time means the load is due now.
		if (node == null) return 0;
		Date downloadTime = RequestNodeAccess.parseDownloadTimeGmt(node);
		if (downloadTime == null) return 0;
		float nextUpdateSec = RsUtil.parseFloat(JsonUtil.getAttribute(node, "nextUpdateSec"));
		long delaySec;
		// A NaN or negative hint falls back to a delay derived from the HTTP cache age.
		if (Float.isNaN(nextUpdateSec) || nextUpdateSec < 0) {
			delaySec = RequestNodeAccess.getUpdateDelaySec(RequestNodeAccess.getHttpCacheAgeSec(node));
		}
		else {
			// Fractions are dropped: a hint of 1799.7 gives 1799 s.
			delaySec = (long) nextUpdateSec;
		}
		// Downloaded at 1,000,000 ms with a hint of 1800 s and now 2,200,000 ms: 600,000 ms to
		// wait.
		return downloadTime.getTime() + delaySec * 1000 - TimeUtil.createGmt().getTime();
	}

	private void arm(long delayMs) {
		if (myTimer == null) {
			// The timer is created once and reused; re-arming stops it and restarts it with the
			// new delay.
			myTimer = new Timer(delayMs, 1);
			myTimer.onTick.add(onTick);
		}
		myTimer.stop();
		myTimer.setDelay(delayMs);
		myTimer.start();
	}

	private void load() {
		// Stopped so it cannot tick while this load runs.
		if (myTimer != null) myTimer.stop();
		WeatherManager wm = WeatherManager.geti();
		if (wm.isLoading(myRequest.locationId, myRequest.requestId)) {
			// Another load for the request is running; its result re-arms the timer, and this
			// later check covers a load that ends without a result.
			arm(RETRY_DELAY_MS);
			return;
		}
		WeatherLoadTask task = new WeatherLoadTask(myRequest);
		// The suffix marks the task as an auto update of this updater in logs.
		task.setName(task.getName() + ", auto update " + name);
		// The load is due by the cache's own next-update time, so the task must not skip it.
		task.setForce(true);
		myTask = task;
		task.onFinishSignal.add(onTaskFinish);
		task.start();
	}

	private EventListener onTick = new EventListener() {
		public void onEvent(Event event) {
			check(0);
		}
	};

	private EventListener onTaskFinish = new EventListener() {
		public void onEvent(Event event) {
			WeatherLoadTask task = (WeatherLoadTask) ((TaskEvent) event).getTask();
			task.onFinishSignal.remove(onTaskFinish);
			// A finish from a task this updater no longer tracks is ignored.
			if (myTask != task) return;
			myTask = null;
			// At least RETRY_DELAY_MS passes before the next load, even when the cache still says
			// the load is due.
			check(RETRY_DELAY_MS);
		}
	};

	/**
	 * Weather for this request (or a loaded cache) moves the next-update time: re-arm.
	 */
	private EventListener onWeatherReceived = new EventListener() {
		public void onEvent(Event event) {
			WeatherManagerEvent e = (WeatherManagerEvent) event;
			final String locationId = e.getLocationId();
			final String requestId = e.getRequestId();
			// Handled on the main thread like all other work.
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				public void run() {
					WeatherRequest request = myRequest;
					if (request == null) return;
					// A null location id matches every request; otherwise both ids must match this
					// request.
					if (locationId != null && !(RsUtil.equal(locationId, request.locationId) && RsUtil.equal(requestId, request.requestId))) return;
					check(0);
				}
			});
		}
	};

	@Override
	public String toString() {
		return "[WeatherRequestAutoUpdater] " + name + ", enabled=" + myIsEnabled + ", request=" + myRequest;
	}
}
