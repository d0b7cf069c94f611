/*
 * Keeps one location's weather forecast in step with WeatherManager. It listens for new load
 * tasks, received data and provider changes, and re-posts each onto the location's thread
 * controller. updateData then rebuilds state from the "forecast" request node. It reads the
 * intervals into pooled ForecastPoint objects linked by end time and next pointer, builds an hour
 * grid that maps each hour offset to a point index, and arms an expiration timer. GMT lookups go
 * through that grid, and dispose detaches the listeners and nulls the timer, which makes later
 * weather-received and provider-change callbacks return early.
 */
package yo.lib.model.location.weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.TaskEvent;
import rs.lib.thread.IThreadController;
import rs.lib.time.DateRange;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.Location;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.WeatherManagerEvent;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.model.weather.WeatherRequestAutoUpdater;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherLink;
import yo.lib.model.yodata.YoNumber;

public final class ForecastWeather {
	Location myLocation;
	public ArrayList<ForecastPoint> forecastPoints;
	/**
	 * Pool of ForecastPoint objects reused across updates; myForecastPointCacheTail counts how
	 * many have been handed out since updateData last reset it to zero, so a point held from an
	 * earlier update may be overwritten by the next read.
	 */
	public ArrayList myForecastPointCache;
	public int myForecastPointCacheTail = 0;
	private Object myData = null;
	private boolean myIsAutoUpdate = false;
	private boolean myIsExpired = false;
	private YoNumber myTempYoNumber = new YoNumber();
	WeatherRequestAutoUpdater myAutoUpdater;
	private Map myRequestParams;
	private WeatherLink myWeatherLink;
	public EventListener onLocationInfoReady = new EventListener() {
		public void onEvent(Event event) {
		}
	};

	/**
	 * Re-dispatches a started load task through onNewTask, but only on the location's thread and
	 * only when the task targets this location's resolved id with request id "forecast".
	 */
	private EventListener onLoadTaskLaunch = new EventListener() {
		public void onEvent(Event e) {
			WeatherLoadTask task = (WeatherLoadTask)((TaskEvent)e).getTask();
			WeatherRequest request = task.getRequest();
			final String locationId = request.locationId;
			final String requestId = request.requestId;
			myLocation.getThreadController().queueEvent(new Runnable() {
				public void run() {
					if (getResolvedId() == null) return;
					boolean match = RsUtil.equal(locationId, getResolvedId()) && requestId.equals("forecast"); 
					if (!match) return;
					NewTaskEvent event = new NewTaskEvent(task);
					onNewTask.dispatch(event);
				}
			});
		}
	};
	/**
	 * Null ids are dropped here, before queueing, so the queued runnable can call equals on both
	 * without checks.
	 */
	private EventListener onWeatherReceived = new EventListener() {
		public void onEvent(Event event) {
			final WeatherManagerEvent e = (WeatherManagerEvent)event;
			final String locationId = e.getLocationId();
			final String requestId = e.getRequestId();
			if (locationId == null) return;
			if (requestId == null) return;
			IThreadController tc = myLocation.getThreadController();
			if (tc == null) {
				D.severeStackTrace("threadController is null, skipped");
				return;
				
			}
			tc.queueEvent(new Runnable() {
				public void run() {
					// A null timer means dispose has already run, so a late callback must not
					// touch cleared state.
					if (myExpirationTimer == null) return;
					final String resolvedId = getResolvedId();
					boolean match = locationId.equals(resolvedId) && requestId.equals("forecast"); 
					if (!match) return;
					updateData();
					DeltaEvent ev = new DeltaEvent("change", new Object());
					onChange.dispatch(ev);
				}
			});
			
		}
	};
	/**
	 * When the global provider changes, the auto-updater gets a request built with the current
	 * provider, cached data is reread, and a non-forced reload is started before listeners are
	 * told of the change.
	 */
	private EventListener onGlobalProviderChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			IThreadController tc = myLocation.getThreadController();
			if (tc == null) {
				D.severeStackTrace("threadController is null, skipped");
				return;
				
			}
			tc.queueEvent(new Runnable() {
				@Override
				public void run() {
					// createLoadRequest throws when the resolved id is null, so nothing is rebuilt
					// before the location has an id.
					if(myLocation.getLocationId()==null) return;
					if (myExpirationTimer == null) return;
					myAutoUpdater.setRequest(createLoadRequest());
					updateData();
					reload(false);
					DeltaEvent ev = new DeltaEvent("change", new Object());
					onChange.dispatch(ev);
				}
			});
		}
	};
	/**
	 * 50400 seconds is 14 hours; a forecast older than this counts as expired.
	 */
	private static final long EXPIRATION_AGE_SEC = 50400;
	private Timer myExpirationTimer;
	private String myLastResponseProviderId;
	private String myUserPageUrl;
	private DateRange myTimeRange;
	private Date myFinishTime;
	private Date myUpdateTime;
	private List myHourGrid;

	public Signal onChange;
	public Signal onNewTask;
	private EventListener tickExpired = new EventListener() {
		public void onEvent(Event e) {
			setExpired(true);
		}
	};
	public String error;
	public JSONObject myDebugJson;
	
	public ForecastWeather(Location location) {
		myLocation = location;
		forecastPoints = new ArrayList();
		myForecastPointCache = new ArrayList();
		myAutoUpdater = new WeatherRequestAutoUpdater();
		myAutoUpdater.name = "forecast/" + myLocation.name;
		myRequestParams = new HashMap();
		myWeatherLink = new WeatherLink();
		WeatherManager.geti().onNewTask.add(onLoadTaskLaunch);
		WeatherManager.geti().onWeatherReceived.add(onWeatherReceived);
		WeatherManager.geti().onProviderChange.add(onGlobalProviderChange);
		// Created with placeholder settings; updateExpired sets the real delay and repeat count
		// before each start.
		myExpirationTimer = new Timer(1000, 1);
		myExpirationTimer.onTick.add(tickExpired);
		onChange = new Signal();
		onNewTask = new Signal();
	}

	/**
	 * Listeners are removed before the timer and collections are nulled, so queued callbacks that
	 * check the timer find it null and stop.
	 */
	public void dispose() {
		WeatherManager.geti().onNewTask.remove(onLoadTaskLaunch);
		WeatherManager.geti().onWeatherReceived.remove(onWeatherReceived);
		WeatherManager.geti().onProviderChange.remove(onGlobalProviderChange);
		myExpirationTimer.onTick.remove(tickExpired);
		myExpirationTimer.stop();
		myExpirationTimer = null;
		forecastPoints = null;
		myForecastPointCache = null;
		myRequestParams = null;
		//dispose auto updater at its native thread
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				myAutoUpdater.dispose();
				myAutoUpdater = null;
			}
		});
	}

	public void onLocationChange() {
		myAutoUpdater.setRequest(createLoadRequest());
		updateData();
	}

	/**
	 * The request is built on the caller's thread and throws if the resolved id is null. The task
	 * itself is started from the posted runnable, which skips it when a forecast load for this id
	 * is already running. Nothing happens when YoServer has no instance.
	 */
	public void reload(boolean isForce) {
		YoServer server = YoServer.geti();
		if (server == null) return;
		final WeatherRequest request = createLoadRequest();
		request.setIgnoreLocalCache(true);
		request.setForceUpdate(isForce);
		RsSystemContext.geti().getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				WeatherManager weatherManager = WeatherManager.geti();
				if(weatherManager.isLoading(getResolvedId(), "forecast")) {
					return;
				}
				WeatherLoadTask task = new WeatherLoadTask(request);
				task.setForce(request.getForceUpdate());
				task.start();
				
			}
		});
	}

	/**
	 * Copies the current params into a fresh map, so the request does not share the stored map;
	 * myRequestParams must be non-null here because putAll is called on it. The provider id is set
	 * only when one is found.
	 */
	public WeatherRequest createLoadRequest() {
		String id = getResolvedId();
		if (id == null) throw new RuntimeException("id is null");
		WeatherRequest r = new WeatherRequest(id, "forecast");
		r.params = new HashMap();
		r.params.putAll(myRequestParams);
		final String spid = getProviderId();
		if (spid != null) r.providerId = spid;
		return r;
	}

	/**
	 * Example: an update 10 hours old gives existingAgeSec 36000 and leftSec 14400, so the timer
	 * fires after 14401000 ms. One 15 hours old gives leftSec -3600 and expires at once. An update
	 * time in the future leaves the forecast unexpired with no timer.
	 */
	private void updateExpired() {
		setExpired(false);
		myExpirationTimer.stop();
		Date updateTime = getUpdateTime();
		if (updateTime == null) return;
		long now = TimeUtil.createGmt().getTime();
		long updateTimeMs = updateTime.getTime();
		// Float division followed by the long cast truncates toward zero to whole seconds.
		long existingAgeSec = (long)((now - updateTimeMs) / 1000f);
		if (existingAgeSec < 0) return;
		long leftSec = EXPIRATION_AGE_SEC - existingAgeSec;
		long leftMs = leftSec * 1000;
		if (leftMs < 0) {
			setExpired(true);
			return;
		}
		// The extra second makes the tick land after the 14-hour mark, not just before it.
		myExpirationTimer.setDelay(leftMs + 1000);
		myExpirationTimer.setRepeatCount(1);
		myExpirationTimer.start();
	}

	/**
	 * Change listeners are notified only on a real transition, so repeated calls with the same
	 * value are silent.
	 */
	public void setExpired(boolean v) {
		if (myIsExpired == v) return;
		myIsExpired = v;
		DeltaEvent ev = new DeltaEvent("change", new Object());
		onChange.dispatch(ev);
	}

	public boolean isExpired() {
		return myIsExpired;
	}

	/**
	 * Clears every derived field first, so on any early return the object reads as empty, with no
	 * time range and no hour grid. The expiration state is then left as it was, since
	 * updateExpired is not reached.
	 */
	final void updateData() {
		myData = null;
		error = null;
		myHourGrid = null;
		myTimeRange = null;
		myFinishTime = null;
		// A new list, but resetting the tail makes readForecastNode reuse pooled points from the
		// start.
		forecastPoints = new ArrayList();
		myForecastPointCacheTail = 0;
		if (getResolvedId() == null) return;
		JSONObject node = null;
		// Debug JSON, when set, replaces the manager's node entirely.
		if (myDebugJson != null) {
			node = myDebugJson;
			readForecastNode(node);
		}
		else {
			// The manager instance is held as a lock while its node is read, so the node is parsed
			// under the same monitor.
			synchronized (WeatherManager.geti()) {
				node = WeatherManager.geti().getRequestNode(getResolvedId(), "forecast", false);
				if (node == null) return;
				readForecastNode(node);
			}
		}
		if (node == null) return;
		buildHourGrid();
		updateExpired();
	}

	/**
	 * Each interval not marked unknown becomes a point whose end is the next point's start. The
	 * last point's end comes from the "finish" of the last array entry read. The time range spans
	 * the first start to that end, and myFinishTime comes from the intervals node's own "finish".
	 */
	private void readForecastNode(JSONObject forecastNode) {
		ForecastPoint pfp = null;
		JSONObject errorNode = JsonUtil.getJson(forecastNode, "error", false);
		if (errorNode != null) {
			error = JsonUtil.getAttribute(errorNode, "id");
		}
		JSONObject provider = JsonUtil.getJson(forecastNode, "provider");
		myLastResponseProviderId = JsonUtil.getAttribute(provider, "id");
		JSONObject linkNode = JsonUtil.getJson(forecastNode, "link");
		myWeatherLink.readJson(linkNode);
		JSONObject link = JsonUtil.getJson(forecastNode, "link");
		myUserPageUrl = JsonUtil.getAttribute(link, "url");
		JSONObject updateTimeNode = JsonUtil.getJson(forecastNode, "updateTime");
		String updateTimeText = JsonUtil.getAttribute(updateTimeNode, "value");
		myUpdateTime = TimeUtil.parseIsoDateAndTime(updateTimeText);
		JSONObject intervalsNode = JsonUtil.getJson(forecastNode, "intervals", false);
		JSONArray intervalArray = JsonUtil.getArray(intervalsNode, "interval", false);
		boolean firstToSet = true;
		if (intervalArray != null) {
			long t1 = System.currentTimeMillis();
			int n = intervalArray.length();
			JSONObject intervalNode = null;
			for (int i = 0; i < n; i++) {
				try {
					intervalNode = (JSONObject)intervalArray.get(i);
				}
				catch (JSONException e) {
					D.severe(e);
					// A malformed entry stops the loop but keeps the points already read.
					break;	
				}
				// skip unknown forecast points
				if (JsonUtil.getAttribute(intervalNode, "unknown") != null) continue;
				ForecastPoint fp = requestForecastPointFromNode(intervalNode);
				if (pfp != null) {
					pfp.setEnd(TimeUtil.clone(fp.getStart()));
					pfp.setNext(fp);
					if (firstToSet) firstToSet = false;
				}
				forecastPoints.add(fp);
				pfp = fp;
			}
			if (D.debug) {
			}
			// intervalNode is non-null here when at least one entry was read, but when every entry
			// is skipped as unknown, pfp stays null, so both are checked.
			if (intervalNode != null && pfp != null) {
				{
					String finishTimeText = JsonUtil.getAttribute(intervalNode, "finish");
					Date finishTime = TimeUtil.parseIsoDateAndTime(finishTimeText);
					pfp.setEnd(finishTime);	
				}
				ForecastPoint fpstart = (ForecastPoint)forecastPoints.get(0);
				// Returning here leaves myTimeRange null, so every index lookup yields -1.
				if (fpstart.getStart() == null || pfp.getEnd() == null) {
					D.severe("ForecastWeather.updateData(), start or end time is missing");
					return;
				}
				{
					Date from = fpstart.getStart();
					Date to = pfp.getEnd();
					myTimeRange = new DateRange(TimeUtil.clone(from), TimeUtil.clone(to));
					String timeText = JsonUtil.getAttribute(intervalsNode, "finish");
					myFinishTime = TimeUtil.parseIsoDateAndTime(timeText);
				}	
			}
		}
	}

	/**
	 * Appends each point's index once per hour it covers, counted from the first point's start
	 * hour. Example: points at 00:00, 03:00 and 06:00, ending 09:00, give [0,0,0,1,1,1,2,2,2], so
	 * grid slot h holds the point for hour h.
	 */
	private void buildHourGrid() {
		int forecastPointCount = forecastPoints.size();
		if (forecastPointCount == 0) return;
		myHourGrid = new ArrayList();
		ForecastPoint hourFpStart = (ForecastPoint)forecastPoints.get(0);
		long ghour0 = TimeUtil.getHourCount(hourFpStart.getStart());
		// Debug block
		if (forecastPointCount > 500 || forecastPointCount < 0) {
			String s = "forecastPointCount is too big, value=" + forecastPointCount;
			throw new RuntimeException(s);
		}
		for (int i = 0; i < forecastPointCount; i++) {
			ForecastPoint fp = (ForecastPoint)forecastPoints.get(i);
			Date from = fp.getStart();
			// Debug block
			if (D.beta && from.getYear() == 1970) {
				StringBuilder userInfo = new StringBuilder();
				userInfo.append("unexpected year, from=" + from);
				userInfo.append(", location=" + myLocation.getLocationId());
				userInfo.append(", name=" + myLocation.getInfo().getName());
				userInfo.append(", from text=" + fp.getStartText());
				throw new RuntimeException(userInfo.toString());
			}
			Date to = fp.getEnd();
			// An inverted interval stops building, so the grid keeps only the hours added so far.
			if (from.getTime() > to.getTime()) {
				D.severe("forecast interval, from > to");
				return;
			}
			long ghour = TimeUtil.getHourCount(from);
			long gtohour = TimeUtil.getHourCount(to);
			long index = ghour - ghour0;
			// A gap or overlap between points is only logged; the current point is still appended
			// at the end of the grid.
			if (index != myHourGrid.size()) {
				D.severe("ForecastWeather.buildHourGrid(), index mismatched, expectedIndex=" + index + ", grid.length=" + myHourGrid.size());
			}
			long nhours = gtohour - ghour;
			// Debug block
			if (nhours > 100) {
				if (D.beta) {
					String s = "nhours is too big, value=" + nhours + ", from=" + from + ", from.text=" + fp.getStartText() + ", parsed=" + TimeUtil.parseIsoDateAndTime(fp.getStartText()) + ", to=" + to;
					s += ", location=" + myLocation.getLocationId() + "," + " name=" + myLocation.getInfo().getName();
					throw new RuntimeException(s);
				}
				continue;
			}
			pushPointIndexToHourGrid(nhours, i);
		}
	}

	private void pushPointIndexToHourGrid(long nhours, long index) {
		for (int i =0; i < nhours; i++) {
			myHourGrid.add(Long.valueOf(index));
		}
	}

	public ForecastPoint findForecastPointForGmt(Date time) {
		// Without a grid, as after an empty or failed read, there is no point to return.
		if (myHourGrid == null) return null;
		int index = findForecastPointIndexForGmt(time);
		if (index == -1) return null;
		return (ForecastPoint)forecastPoints.get(index);
	}

	public ForecastPoint findForecastPointForGmtMs(long timeMs) {
		int index = findForecastPointIndexForGmtMs(timeMs);
		if (index == -1) return null;
		return (ForecastPoint)forecastPoints.get(index);
	}

	/**
	 * Interpolates linearly from this point's temperature toward the next point's by the elapsed
	 * fraction of the interval. Example: for a point from 03:00 to 06:00, a query at 04:30 gives
	 * ratio 0.5. The last point returns its own value, and NaN means no point covers the time.
	 */
	public float findTemperatureForGmt(Date time) {
		ForecastPoint fp = findForecastPointForGmt(time);
		if (fp == null) return Float.NaN;
		Weather w = fp.getWeather();
		// One YoNumber field is reused for every call, and only its float value is returned.
		YoNumber temp = myTempYoNumber;
		temp.setValue(w.temperature.getValue());
		if (fp.getNext() == null) return temp.value;
		ForecastPoint next = fp.getNext();
		float ratio = (time.getTime() - fp.getStart().getTime()) / (float)(fp.getEnd().getTime() - fp.getStart().getTime());
		temp.interpolate(next.getWeather().temperature, ratio);
		return temp.value;
	}

	public Weather findWeatherForGmt(Date time) {
		ForecastPoint fp = findForecastPointForGmt(time);
		if (fp == null) return null;
		return fp.getWeather();
	}

	public int findForecastPointIndexForGmt(Date dt) {
		if (dt == null) return -1;
		return findForecastPointIndexForGmtMs(dt.getTime());
	}

	public int findForecastPointIndexForGmtMs(long timeMs) {
		if (myTimeRange == null) return -1;
		// Whole hours since the range start, floored. Example: 90 minutes after start gives 1.5,
		// so slot 1. Thirty minutes before start gives -0.5, which floors to -1 and is rejected.
		int untilStart = (int)Math.floor((timeMs - myTimeRange.start.getTime()) / 1000f/ 60 / 60);
		if (untilStart < 0 || untilStart > myHourGrid.size() - 1) return -1;
		int index = ((Long)myHourGrid.get(untilStart)).intValue();
		return index;
	}

	public Object getData() {
		return myData;
	}

	/**
	 * True once at least one point was read by the last update.
	 */
	public boolean have() {
		return forecastPoints.size() != 0;
	}

	public Date getUpdateTime() {
		return myUpdateTime;
	}

	/**
	 * A provider set on the location wins; otherwise the manager's global forecast provider is
	 * used, and either may be null.
	 */
	public String getProviderId() {
		String spid = myLocation.getForecastProviderId();
		if (spid == null) {
			WeatherManager weather = WeatherManager.geti();
			spid = weather.getForecastProviderId();
		}
		return spid;
	}

	/**
	 * The raw start text is kept on the point for diagnostics. A precipitation amount sets the
	 * rate, and sets the intensity only when reflectJson left it null. apply runs last, after
	 * every field is filled.
	 */
	private ForecastPoint requestForecastPointFromNode(JSONObject intervalNode) {
		ForecastPoint fp = requestForecastPoint();
		String start = JsonUtil.getAttribute(intervalNode, "start");
		fp.setStartText(start);
		fp.setStart(TimeUtil.parseIsoDateAndTime(start));
		// Debug block
		if (fp.getStart().getYear() == 1970) {
			throw new RuntimeException("parseIsoDateAndTime() produced 1970 year");
		}
		fp.getWeather().reflectJson(intervalNode);
		JSONObject precipitationNode = JsonUtil.getJson(intervalNode, "sky/precipitation", false);
		if (precipitationNode != null) {
			Precipitation p = fp.getWeather().sky.precipitation;
			JSONObject amountNode = JsonUtil.getJson(precipitationNode, "amount");
			if (amountNode != null && JsonUtil.getAttribute(amountNode, "value") != null) {
				float rate = JsonUtil.getFloat(amountNode, "value");
				if (!Float.isNaN(rate)) {
					if (p.intensity == null) p.intensity = WeatherUtil.mapRainRateToIntensity(rate);
					p.rate = rate;
				}
			}
		}
		fp.getWeather().apply();
		return fp;
	}

	/**
	 * Hands out the pooled point at the tail, or grows the pool by one when all are in use.
	 */
	private ForecastPoint requestForecastPoint() {
		if (myForecastPointCacheTail < myForecastPointCache.size()) {
			return (ForecastPoint)myForecastPointCache.get(myForecastPointCacheTail++);
		}
		ForecastPoint fp = new ForecastPoint();
		myForecastPointCache.add(fp);
		myForecastPointCacheTail++;
		return fp;
	}

	public String getUserPageUrl() {
		return myUserPageUrl;
	}

	public DateRange getTimeRangeGmt() {
		return myTimeRange;
	}

	public Date getFinishTime() {
		return myFinishTime;
	}

	final String getResolvedId() {
		return myLocation.getResolvedId();
	}

	/**
	 * Stores the map by reference, so later changes by the caller show up in the next request.
	 */
	public void setRequestParams(Map params) {
		myRequestParams = params;
	}

	/**
	 * Only a change of value queues work, and the updater is run on the main thread, skipped if
	 * dispose has already cleared it.
	 */
	public void setAutoUpdate(final boolean isAutoUpdate) {
		if (myIsAutoUpdate == isAutoUpdate) return;
		myIsAutoUpdate = isAutoUpdate;
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				WeatherRequestAutoUpdater au = myAutoUpdater;
				if (au != null) {
					au.run(isAutoUpdate);
				}
			}
		});
	}

	public WeatherRequestAutoUpdater getAutoUpdater() {
		return myAutoUpdater;
	}

	/**
	 * Applies at once through updateData; passing null returns to the manager's data on the next
	 * update.
	 */
	public void setDebugJson(JSONObject json) {
		myDebugJson = json;
		updateData();
	}

	/**
	 * The provider id the last response reported, which can differ from the one requested by
	 * getProviderId.
	 */
	public String getDataProviderId() {
		return myLastResponseProviderId;
	}

	public WeatherLink getWeatherLink() {
		return myWeatherLink;
	}
	
	/**
	 * Lists each point's index with its shallow description, separated by blank lines.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < forecastPoints.size(); i++) {
			ForecastPoint fp = (ForecastPoint)forecastPoints.get(i);
			sb.append(i).append("  ").append(fp.toStringShallow()).append("\n\n");
		}
		return sb.toString();
	}
}
