/*
 * Decides how many of a building's windows are lit as the day goes by. reflectMoment reads the
 * moment's local time, recomputes civil-twilight rise and set when the date changes, and
 * updateRooms sets windowSheet.roomLitCount from a darkness share and an activity share. A timer
 * then fires after a random delay that shortens as more windows are lit, and each firing advances
 * roomIndexOffset by one. A 60-second timer re-reflects the moment. setMoment wires this up, and
 * setPlay runs or pauses both timers.
 */
package yo.lib.effects.building.lights;

import java.util.Date;

import rs.lib.astro.RiseSetTime;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.LocationConstants;
import yo.lib.model.location.LocationInfo;

public class BuildingLights extends DisplayObjectContainer {
	
	private static final boolean DEBUG_ON = false;
	
	public static final int TYPE_DWELLING = 1;
	public static final int TYPE_BUSINESS = 2;
	
	public int type = TYPE_DWELLING;
	
	protected static final float TIME_AVERAGE_WAKE = 8;
	protected static final float TIME_AVERAGE_SLEEP = 22.5f;
	
	protected static final float TIME_BUSINESS_AVERAGE_START = 9;
	protected static final float TIME_BUSINESS_AVERAGE_END = 18;
	
	
	protected static final float SLEEP_WAKE_RADIUS = 2;
	protected static final float DWELLING_VACANT_PERCENT = 0.2f;
	
	protected static final float OFF_BUSINESS_WORKDAY_P = 0;
	protected static final float OFF_BUSINESS_WEEKEND_P = 0.9f;
	protected static final float OFF_DWELLING_P = 0.2f;
	
	private float myDay = Float.NaN;
	private boolean myIsPlay = false;
	
	public float myTimeAverageSleep = Float.NaN;
	public float myTimeAverageWake = Float.NaN;
	protected float mySleepWakeRadius = SLEEP_WAKE_RADIUS;
	
	protected float myLightSwitchPercent = 0.1f;
	
	protected float myOffP = OFF_DWELLING_P;
	protected float myVacantP = 0;
	
	protected RiseSetTime myCivilianRiseSet;
	
	private LocationInfo myLocationInfo;
	
	protected Date myDate;
	protected Moment myMoment;

	public BuildingWindowSheet windowSheet;
	
	private Timer myTimer;
	
	private Timer myLiveTimer;
	
	/**
	 * The location starts as NEW_YORK_INFO and the date as null, so the first reflectMoment
	 * computes rise and set times.
	 */
	public BuildingLights(int windowCount) {
		myLocationInfo = LocationConstants.NEW_YORK_INFO;
		myDate = null;

		windowSheet = new BuildingWindowSheet(windowCount);
		addChild(windowSheet);
		
		myTimer = new Timer(1000, 1);
		myTimer.onTick.add(tickUpdate);
		
		myLiveTimer = new Timer(60000, 1);
		myLiveTimer.onTick.add(tickLive);
	}

	protected void doBeforeChildrenDispose() {
		if(windowSheet != null) {
			windowSheet.dispose();
			windowSheet = null;
		}
	}
	
	protected void doDispose() {
		if(myMoment != null) {
			myMoment.onChange.remove(onMomentChange);
			myMoment = null;
		}

		myTimer.stop();
		myTimer.onTick.remove(tickUpdate);
		myTimer = null;
		
		myLiveTimer.stop();
		myLiveTimer.onTick.remove(tickLive);
		myLiveTimer = null;
	}
	
	public void setMoment(Moment moment) {
		// Passing the same moment does nothing, while a new one moves the change listener over and
		// reflects it at once.
		if(this.myMoment == moment) return ;
	
		if(this.myMoment != null) {
			myMoment.onChange.remove(onMomentChange);
		}
		myMoment = moment;
		this.myMoment.onChange.add(onMomentChange);
		onMomentChange();
	}
	
	private EventListener onMomentChange = new EventListener() {
		public void onEvent(Event e) {
			onMomentChange();
		}
	};
	
	final void onMomentChange() {
		reflectMoment();
	}
	
	protected float getRealHour() {
		return TimeUtil.getRealHour(myMoment.requestLocalTime());
	}
	
	
	public void setLocationInfo(LocationInfo value) {
		// Locations are compared by id, and a change recomputes rise and set and the lit count.
		if(this.myLocationInfo.getId() == value.getId()) return ;
		
		this.myLocationInfo = value;
		updateCivilianRiseSet();
		updateRooms();
	}
	
	public void updateAirColorTransform(float[] ctv) {
		if(windowSheet != null) {
			windowSheet.updateAirColorTransform(ctv);
		}
	}
	
	private void updateCivilianRiseSet() {
		myCivilianRiseSet = new RiseSetTime(myLocationInfo.getEarthPosition(), myDate, myLocationInfo.getTimeZone(), "civilianTwilight");
	}

	
	final void scheduleTick() {
		if(windowSheet == null) return ;
		
		long t = 0;
		int litCount = windowSheet.roomLitCount;
		if(litCount != 0) {
			// The delay is random up to 600000 / lit count ms, so 10 lit windows switch within 60
			// s on average.
			t = (long)((long)(600000f / litCount) * Math.random());
		}
		
		// No lit windows, or a random value that truncates to 0, falls back to 300000 ms.
		if(t == 0) t = 300000;
		
		myTimer.setDelay(t);
		myTimer.reset();
		myTimer.start();
	}
	
	final void reflectMoment() {
		Date date = myMoment.requestLocalTime();
		// Rise and set are recomputed only when the day code changes, and myDay uses Date.getDay
		// numbering from 0 (Sunday) to 6 (Saturday).
		if(TimeUtil.computeDateCode(myDate) != TimeUtil.computeDateCode(date)) {
			myDate = TimeUtil.clone(date);
			myDay = date.getDay();
			updateCivilianRiseSet();
		}
		updateRooms();
		scheduleTick();
	}
	
	private EventListener tickUpdate = new EventListener() {
		public void onEvent(Event e) { 
			if(myMoment == null) return ;
			// Live moments recount lit windows before the switch, then the next switch is
			// scheduled.
			if(myMoment.isLive()) {
				updateRooms();
			}
			
			switchLights(1);
			scheduleTick();
		}
	};

	private EventListener tickLive = new EventListener() {
		public void onEvent(Event e) {
			reflectMoment();
		}
	};
	
	
	final void switchLights(int d) {
		if(windowSheet == null) return ;
		
		// Shifting the offset changes which windows are lit while keeping the count.
		windowSheet.roomIndexOffset += d;
	}

	
	final void updateRooms() {
		
		if(windowSheet == null) return ; 
		
		
		if(myCivilianRiseSet == null) { throw new RuntimeException("myCivilianRiseSet is null"); }
		
		// The darkness share is 1 from civil sunset to sunrise and ramps over 2 × 1.8333 h at each
		// end.
		float rate = computeLightPercent(getRealHour(), (float)myCivilianRiseSet.getSetRealHour(), (float)myCivilianRiseSet.getRiseRealHour(), getRiseSetRadius());
		
		// The activity share is 1 between wake and sleep hours, with the same ramp widened by 2 h.
		float evRate = computeLightPercent(getRealHour(), getTimeAverageWake(), getTimeAverageSleep(), SLEEP_WAKE_RADIUS);
		
		evRate = Math.max(0.1f, evRate);
		// Activity never falls below 0.1, and dwellings cap it at 0.4.
		if(type == TYPE_DWELLING) evRate = Math.min(evRate, 0.4f);
		
		// For example, 100 windows at full darkness with a dwelling's 0.4 activity gives 40 lit.
		int litCount = Math.round( evRate * rate * (windowSheet.getWindowCount() ) );
		
		windowSheet.roomLitCount = litCount;
	}
	
	/**
	 * Returns 1 inside the window [rs - radius, rr + radius], wrapped past midnight by adding 24,
	 * and 0 outside it, ramping linearly over 2 × radius near each end, with the closing ramp
	 * checked first. With rs 19, rr 6 and radius 1.8333, t0 is 17.17 and t1 is 31.83, so hour 18
	 * gives 0.83 / 3.67 = 0.23 and hour 3 (27) gives 1.
	 */
	private float computeLightPercent(float time, float rs, float rr, float radius) {
		float value = 1;
		
		float t0 = rs - radius;
		float t1 = rr + radius;
		
		if(t0 < 0) t0 += 24;
		if(t1 < t0) t1 += 24;
		
		// Early hours are moved into the next day so they compare against a window that crosses
		// midnight.
		if(time < t0) time += 24;
		
		if(t0 < time && time < t1) {
			
			float dt = t1 - time;
			if(dt < radius * 2) {
				value = value * dt / (radius * 2);
			} else {
				dt = time - t0;
			
				if(dt < radius * 2) {
					value = value * dt / (radius * 2);
				}
			}
			
		} else {
			value = 0;
		}
		return value;
	}
	
	private void validateTimer() {
		// Both timers follow the play flag together.
		myTimer.setPlay(myIsPlay);
		myLiveTimer.setPlay(myIsPlay);
	}

	public void setPlay(boolean isPlay) {
		if(myIsPlay != isPlay) {
			myIsPlay = isPlay;
			validateTimer();
		}
	}

	public boolean getPlay() {
		return myIsPlay;
	}

	protected float getRiseSetRadius() {
		// 1.8333 h is 110 minutes.
		return 1.8333333f;
	}
	
	/**
	 * A set override wins. Otherwise dwellings sleep at 22.5, businesses close at 18, and on
	 * Monday (myDay 1) they close at 17.
	 */
	protected float getTimeAverageSleep() {
		float value;
		if(!Float.isNaN(myTimeAverageSleep)) {
			value = myTimeAverageSleep;
		} else {
			value = TIME_AVERAGE_SLEEP;
		
			//0 – воскресенье, 1 – понедельник, 2 – вторник, 3 – среда, 4 – четверг, 5 – пятница, 6 – суббота. 
			if(isWeekendTomorrow()) {
			}
			
			if(type == TYPE_BUSINESS) {
				value = TIME_BUSINESS_AVERAGE_END;
				
				if(myDay == 1) {
					value -= 1;
				}
			}
		}
		
		return value;
	}
	
	/**
	 * A set override wins. Otherwise dwellings wake at 8, businesses open at 9, and on Monday they
	 * open at 11.
	 */
	protected float getTimeAverageWake() {
		float value;
		
		if(!Float.isNaN(myTimeAverageWake)) {
			value = myTimeAverageWake;
		} else {
			value = TIME_AVERAGE_WAKE;
			
			//0 – воскресенье, 1 – понедельник, 2 – вторник, 3 – среда, 4 – четверг, 5 – пятница, 6 – суббота.
			if(isWeekendTomorrow()) {
			}
			
			if(type == TYPE_BUSINESS) {
				value = TIME_BUSINESS_AVERAGE_START;
				
				if(myDay == 1) {
					value += 2;
				}
			}
		}

		return value;
	}
	
	protected boolean isWeekend() {
		// Saturday or Sunday in getDay numbering.
		return myDay == 6 || myDay == 0;
	}
	
	private boolean isWeekendTomorrow() {
		// Friday or Saturday, whose next day falls on the weekend.
		return myDay == 5 || myDay == 6;
	}
}
