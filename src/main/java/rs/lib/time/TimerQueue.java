/*
 * Runs TimerQueueEvents from one Timer in order of due time on a virtual clock that stops while
 * paused. The queue stays sorted by ms, and the Timer runs only while playing with events queued.
 * Each tick removes the head, runs it with false and re-arms for the next event. Events removed
 * early or dropped by reset run with true. dispose must be the last call.
 */
package rs.lib.time;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

public class TimerQueue {
	
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event event) {
			TimerQueueEvent ev = (TimerQueueEvent) myQueue.remove(0);
			ev.run(false);
			
			updateNextTick();
		}
		
	}; 

	
	/**
	 * Virtual time is the wall clock minus myPauseDelay, the total time paused; myPauseTime starts
	 * at construction, so the queue begins paused.
	 */
	private long myPauseTime = -1;
	private long myPauseDelay = 0;
	private boolean myIsPlay = false;
	private Timer myTimer = new Timer(1000);
	ArrayList myQueue = new ArrayList();
	
	public TimerQueue() {
		myPauseTime = System.currentTimeMillis();
	}

	public void dispose() {
		reset();
		setPlay(false);
		myTimer = null;
		myQueue = null;
	}
	
	public void apply() {
		if(myTimer.isRunning() && myQueue.size() != 0 && myIsPlay)
			updateNextTick();
		
		updateTimer();
	}
	
	public void setPlay(boolean value) {
		if(myIsPlay != value) {
			myIsPlay = value;
			if(!myIsPlay) {
				myPauseTime = System.currentTimeMillis();
			}
			else {
				if(myPauseTime != -1)
					myPauseDelay += System.currentTimeMillis() - myPauseTime;
			}
			updateTimer();
		}
	}
	
	private void updateTimer() {
		boolean value = myIsPlay && myQueue.size() != 0;
		if(myTimer.isRunning() != value) {
			if(value) {
				myTimer.onTick.add(tick);
				updateNextTick();
			}
			else {
				myTimer.onTick.remove(tick);
			}
			myTimer.setPlay(value);
		}
	}
	
	final void updateNextTick() {
		if(myTimer.isRunning()) {		
			myTimer.stop();
			if(myQueue.size() != 0) {
				TimerQueueEvent ev = (TimerQueueEvent) myQueue.get(0);
				// Example: ev.ms 10,000, wall clock 12,000 and paused total 5,000 give virtual now
				// 7,000 and a 3,000 ms delay; overdue events get 0.
				long delay = System.currentTimeMillis() - myPauseDelay;
				delay = Math.max(0, ev.ms - delay);
				myTimer.setDelay(delay);
				myTimer.start();
			}
		}
	}
	
	public void reset() {
		for(int i = 0, len = myQueue.size(); i < len; i++) {
			TimerQueueEvent ev = (TimerQueueEvent) myQueue.get(i);
			ev.run(true);
		}
		myQueue = new ArrayList();
		
		updateTimer();
	}
	
	public TimerQueueEvent insertEvent(TimerQueueEvent ev) {
		// While paused the virtual clock is frozen at the pause start, so the delay counts from
		// resume.
		ev.ms = (myIsPlay ? System.currentTimeMillis() : myPauseTime) - myPauseDelay + ev.delay;
		int index = 0;
	 	long ms = 0;
	 	for(int i = 0, len = myQueue.size(); i < len; i++) {
			TimerQueueEvent evi = (TimerQueueEvent) myQueue.get(i);
			ms = evi.ms;
			// Strict less-than places a new event after existing ones with equal ms, so ties run
			// in insertion order.
			if(ev.ms < ms)
				break;
			index++;
		}
		myQueue.add(index, ev);
		
		updateTimer();
		if(index == 0)
			updateNextTick();
		
		return ev;
	}
	
	public void removeEvent(TimerQueueEvent ev) {
		int index = myQueue.indexOf(ev);
		if(index == -1) {
			D.severe("TimerQueue.removeEvent(), event not found");
			return;
		}
		myQueue.remove(index);
		ev.run(true);
		
		updateTimer();
		if(index == 0)
			updateNextTick();
	}
}
