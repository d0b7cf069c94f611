/*
 * Raises onChange when the local calendar date of a Moment changes. The date is re-checked on
 * every Moment change and, while the Moment is live, by a timer re-armed on each check to fire
 * just after the next local midnight. The last date is kept as a date code, so checks on the same
 * day dispatch nothing.
 */
package rs.lib.time;

import java.util.Date;

import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

public class DateChangeMonitor {

	public Signal onChange;
	
	/**
	 * Starts at 0, so the first validate in the constructor dispatches onChange unless the
	 * computed code happens to be 0.
	 */
	private int myDateCode;
	private Moment myMoment;
	private Timer myLiveDateChangeTimer;
	
	private EventListener onMomentChange  = new DateChangeMonitorMomentListener(this);
	private EventListener onLiveDayChangeTick = new DateChangeMonitorTickListener(this);
	
	public DateChangeMonitor(Moment moment) {
		onChange = new Signal();
		
		myMoment = moment;
		moment.onChange.add(onMomentChange);
		
		myLiveDateChangeTimer = new Timer(1000);
		myLiveDateChangeTimer.onTick.add(onLiveDayChangeTick);
		
		validate();
	}
	
	public void dispose() {
		
		myMoment.onChange.remove(onMomentChange);
		myLiveDateChangeTimer.onTick.remove(onLiveDayChangeTick);
		myLiveDateChangeTimer.stop();
	}
	
	final void validate() {
		
		Date date = myMoment.requestLocalTime();
		updateLiveDateChangeTimer(date);
		
		int dateCode = TimeUtil.computeDateCode(date);
		if(myDateCode != dateCode) {
			myDateCode = dateCode;
			onChange.dispatch(null);
		}
	}
	
	/**
	 * When a new date (begin of next day) is reached (in "live" mode), the timer dispatches an event
	 * @param date  local date
	 */
	 
	private void updateLiveDateChangeTimer(Date date) {
		// Stopping first means a Moment that is no longer live leaves no timer running.
		myLiveDateChangeTimer.stop();
		
		if(myMoment.isLive()) {
			long delay = findNextDateDelayMs(date);
			myLiveDateChangeTimer.setDelay(delay);
			myLiveDateChangeTimer.start();
		}
	}
	
	private long findNextDateDelayMs(Date date) {
		// Aims one second past the next day start, so the new date code is already in effect when
		// the timer fires; if getDateMs gives the day start, 23:59:00 local yields a delay of
		// 61000 ms.
		long nextDateTime = TimeUtil.getDateMs(date) + TimeUtil.MS_IN_DAY + 1000;
		return nextDateTime - date.getTime();
	}

}
