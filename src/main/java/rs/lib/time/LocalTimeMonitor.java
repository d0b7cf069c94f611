/*
 * Tracks which event in a sorted list of hour-of-day events is current for a Moment's local time,
 * and dispatches a LocalTimeMonitorEvent on onEvent when that changes. The current event is the
 * last one not later than the local hour, wrapping to the last event before the first. Checks run
 * on Moment changes and, while live, on a timer set for the next event's hour. myIndex is a search
 * cursor kept between checks; myEventIndex is the last reported event, -1 for none.
 */
package rs.lib.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

public class LocalTimeMonitor {

	public Signal onEvent;  // LocalTimeMonitorEvent
	
	private Timer myTimer;
	private Moment myMoment;
	private int myIndex, myEventIndex;
	private List myEvents;
	private String myName;
	
	private EventListener onMomentChange = new LocalTimeMonitorMomentListener(this);
	private EventListener tick = new LocalTimeMonitorTickListener(this);

	public LocalTimeMonitor() {
		this(null);
	}

	public LocalTimeMonitor(Moment moment) {
		myIndex = 0;
		myEventIndex = -1;
		if(moment != null) {
			myMoment = moment;
			moment.onChange.add(onMomentChange);
		}
		myTimer = new Timer(1000);
		myTimer.onTick.add(tick);
		myEvents = new ArrayList();
		
		// The list is still empty here, so this only stops the timer; it is started later through
		// setEvents.
		updateTimer();
		
		onEvent = new Signal();
	}
	
	public void dispose() {
		myTimer.stop();
		myTimer.onTick.remove(tick);
		if(myMoment != null) myMoment.onChange.remove(onMomentChange);
	}
	
	final void validateEvent() {
		if (myMoment == null || myEvents.size() == 0) return;
		
		int index = findCurrentEventIndex();
		if(myEventIndex != index) {
			myEventIndex = (int) index;
			LocalTimeMonitorEvent e = (LocalTimeMonitorEvent) myEvents.get((int) index);
			LocalTimeMonitorEvent event = new LocalTimeMonitorEvent(e.realHour, e.state);
			onEvent.dispatch(event);
		}
		if(myMoment.isLive()) {
			updateTimer();
		}
	}
	
	private int findCurrentEventIndex() {
		float realHour = myMoment.getLocalRealHour();
		int sz = myEvents.size();
		int ls = 1000;
		
		// step back until the event is not later than the current hour
		while(!(realHour >= ((LocalTimeMonitorEvent) myEvents.get(myIndex)).realHour)) {
			// Before the first event of the day, the previous day's last event is still current;
			// with events at 6 and 20 and hour 3, index 1 is returned.
			if(myIndex == 0) return (int) (sz - 1);
			myIndex--;
			ls--;
			if(ls == 0) {
				D.severe("Infinite loop in LocalTimeMonitor");
				return 0;
			}
		}
		// step forward to the last event not later than the current hour
		while(true) {
			if(myIndex == sz - 1) return myIndex; // last event
			myIndex++;
			if(realHour < ((LocalTimeMonitorEvent) myEvents.get(myIndex)).realHour) {
				myIndex--;
				return myIndex;
			}
			ls--;
			if(ls == 0) {
				D.severe("Infinite loop in LocalTimeMonitor");
				return 0;
			}
		}
	}

	public void setEvents(List events) {
		// Sorts the caller's list in place and keeps that same list, so later changes to it by the
		// caller show up here.
		sort(events);
		this.myEvents = events;
		myIndex = 0;
		// Resetting both indexes makes the next check search from the start and report the current
		// event even if its index is unchanged.
		myEventIndex = -1;
		if(myMoment != null) validateEvent();
	}

	public static void sort(List events) {
		Collections.sort(events, new LocalTimeMonitorEventComparator());
		
	}

	public void setMoment(Moment moment) {
		if(moment == null) {
			D.severe("LocalTimeMonitor.setMoment(), moment is undefined");
			return;
		}
		if(moment == myMoment) return;
		if(myMoment != null) myMoment.onChange.remove(onMomentChange);
		this.myMoment = moment;
		myMoment.onChange.add(onMomentChange);
		validateEvent();
		updateTimer();
	}
	
	final void updateTimer() {
		boolean can = true;
		if(myMoment == null || myMoment.isLive() == false || myEvents.size() == 0) {
			can = false;
		}
		if(can == false) {
			myTimer.stop();
			return;
		}
		long delay = computeLiveTimerDelay();
		myTimer.setDelay(delay);
		myTimer.start();
	}
	
	private long computeLiveTimerDelay() {
		float realHour = myMoment.getLocalRealHour();
		// Targets the event after the last reported one, wrapping to the first; with myEventIndex
		// at -1 this is index 0.
		int eventIndex = (myEventIndex + 1) % myEvents.size();
		LocalTimeMonitorEvent e = (LocalTimeMonitorEvent) myEvents.get(eventIndex);
		float ms = e.realHour - realHour;
		// A negative difference means the next event falls on the following day; from hour 22 to
		// an event at 6 this gives -16 + 24 = 8 hours, 28800000 ms.
		if (ms < 0) {
			ms += 24;
		}
		ms = ms * 60 * 60 * 1000;
		long value = (long) ms;
		if(value < 0) {
			D.severe("LocalTimeMonitor.scheduleLiveTick, delay < 0, set to 1 second, name=" + myName);
			value = 0;
		}
		return value;
	}
	
	public LocalTimeMonitorEvent getEvent() {
		if(myEventIndex == -1) return null;
		if(myEventIndex > myEvents.size() - 1) return null;
		return (LocalTimeMonitorEvent) myEvents.get(myEventIndex);
	}
	
	public String getState() {
		LocalTimeMonitorEvent event = getEvent();
		if(event == null) return null;
		return event.state;
	}
}
