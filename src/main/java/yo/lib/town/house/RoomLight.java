/*
 * Decides whether a room's light is on from the house luminance, a daily sleep window, a random
 * "visited" flag, a debug switch and a selection override, and dispatches onSwitch when it
 * changes. update() works out the dark and sleep states, picks the on value, then calls
 * updateVisitedTimer. That timer keeps one event in the house ticker queue only while the room is
 * dark, awake and its chance is below 1. When the event fires it flips the visited flag, draws a
 * new delay and calls update() again, which schedules the next event.
 */
package yo.lib.town.house;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.time.TimerQueueEvent;

public class RoomLight {
	public Signal onSwitch = new Signal();
	public boolean on = false;
	public boolean debugOn = false;
	public float time;
	public float timeSleep;
	public float timeWake;
	public float luminanceDark = 0.5f;
	public boolean noSleep = false;
	private Room myRoom;
	private boolean myDark;
	private boolean mySleep;
	
	/**
	 * Starts true, so a dark, awake room lights up even before setVisitedStyle is called.
	 */
	boolean myVisited = true;
	/**
	 * NaN until setVisitedStyle; NaN < 1 is false, so isVisitedSwitching never asks for a timer
	 * before then.
	 */
	private float myVisitedChance = Float.NaN;
	private long myVisitedMaxPeriodMs = -1;
	private long myVisitedSwitchMs = -1;
	/**
	 * Non-null exactly while a switch event is queued; the event nulls it when it runs.
	 */
	TimerQueueEvent myVisitedSwitchEvent = null;

	private boolean mySelected = false;
	private boolean myIsSelectionSet = false;
	
	public static final float MAX_DARK_LUMINANCE = 0.7f;

	public RoomLight(Room room) {
		myRoom = room;
	}
	public void update() {
		
		// Out-of-range values are only logged; the update still goes on with them.
		if(time < 0 || time > 24 || Float.isNaN(time)) {
			D.severe("RoomLight.update(), time is out of range, value="+time);
		}
		
		if(timeSleep < 0 || timeSleep > 24 || Float.isNaN(timeSleep)) {
			D.severe("RoomLight.update(), timeSleep is out of range, value="+timeSleep);
		}
		
		if(timeWake < 0 || timeWake > 24 || Float.isNaN(timeWake)) {
			D.severe("RoomLight.update(), timeWake is out of range, value="+timeWake);
		}
		
		float houseL = myRoom.getHouse().getLuminance();
		
		myDark = houseL < luminanceDark;  
		// With sleep 22 and wake 7, a time of 3 becomes 27 against the window 22..31, so it counts
		// as sleeping.
		mySleep = !noSleep && isInside(time, timeSleep, timeWake);
		
		boolean on = false;
		if(myDark && !mySleep && myVisited)
			on = true;
		if(debugOn) 
			on = true;
		
		// The selection replaces the computed state only while the house luminance is at most 0.7,
		// and onSwitch is dispatched here on every such update.
		if(myIsSelectionSet && houseL <= MAX_DARK_LUMINANCE) {
			on = mySelected;
			onSwitch.dispatch(null);
		}
			
		if(this.on != on) {
			this.on = on;
			onSwitch.dispatch(null);
		}
		
		updateVisitedTimer();
	}
	/**
	 * Open interval; when the window crosses midnight (to < from), the end moves up by 24, and so
	 * does a value before the start.
	 */
	private boolean isInside(float value, float from, float to) {
		if(to < from) {
			to += 24;
			if(value < from)
				value += 24;
		}
		return value > from && value < to;
	}
	public void setVisitedStyle(float chance, long maxTimeMs) {
		
		if(chance < 0 || chance > 1) {
			D.severe("chance is out of bounds, value="+chance);
		}
		
		myVisitedChance = chance;
		myVisitedMaxPeriodMs = maxTimeMs;
		
		// The first visited state is drawn with probability chance.
		myVisited = Math.random() < myVisitedChance;
		
		randomizeNextVisitedSwitch();
		updateVisitedTimer();
	}
	final void randomizeNextVisitedSwitch() {
		// p is the chance of the current state, so with chance 0.8 a visited spell lasts up to 0.8
		// × max ms and an unvisited one up to 0.2 × max.
		float p = myVisited ? myVisitedChance : 1 - myVisitedChance;
		myVisitedSwitchMs = (long) (p * myVisitedMaxPeriodMs * Math.random());
	}
	/**
	 * Adds or removes the queue event to match isVisitedSwitching; every update ends here, so dark
	 * and sleep changes start or stop the switching.
	 */
	private void updateVisitedTimer() {
		boolean wantEvent = isVisitedSwitching();
		boolean hasEvent = myVisitedSwitchEvent != null;
		
		if(hasEvent != wantEvent) {
			if(wantEvent) {
				scheduleNextVisitedSwitch();
			} else {
				myRoom.getHouse().getTicker().getQueue().removeEvent(myVisitedSwitchEvent);
				myVisitedSwitchEvent = null;
			}
		}		
	}
	private void scheduleNextVisitedSwitch() {
		if(myVisitedSwitchEvent != null)
			return;
		
		myVisitedSwitchEvent = myRoom.getHouse().getTicker().getQueue().insertEvent(new TimerQueueEvent(myVisitedSwitchMs) {
			@Override
			public void run(boolean isAlive) {
				// Cleared first so that update() can queue the next event through
				// updateVisitedTimer.
				myVisitedSwitchEvent = null;
				myVisited = !myVisited;
				randomizeNextVisitedSwitch();
				update();
			}
		});
	}
	private boolean isVisitedSwitching() {
		// A chance of 1 means the room stays visited, so no timer is needed.
		return myDark && !mySleep && myVisitedChance < 1;
	}
	/**
	 * Once called, the selection stays in force for all later updates; nothing here clears
	 * myIsSelectionSet.
	 */
	public void setSelected(boolean value) {
		myIsSelectionSet = true;
		mySelected = value;
		update();
	}
	public boolean isDark() {
		return myDark;
	}
}
