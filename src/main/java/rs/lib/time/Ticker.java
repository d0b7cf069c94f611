/*
 * Relays ticks from a Timer with a period of 1000 / 30 / D.slowFactor ms to onTick while play is
 * on. myPlayTimeCompensation accumulates the paused spans, so getPlayTime counts only playing
 * time. The lazily made TimerQueue follows the same play state.
 */
package rs.lib.time;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

public class Ticker {

	public Signal onTick;
	public long lastDeltaMs;
	
	private long myPlayTimeCompensation;
	
	private Timer myTimer;
	private TimerQueue myTimerQueue;
	private boolean myIsPlay;
	long myLastMs;
	
	
	private EventListener tick = new TickerTimerListener(this);
	
	public Ticker() {
		onTick = new Signal();
		myIsPlay = false;
		myLastMs = -1;
		myPlayTimeCompensation = 0;
		myTimer = new Timer((long) (1000F / 30 / D.slowFactor));
	}
	
	public void dispose() {
		if(myTimer != null) {
			myTimer.stop();
			myTimer = null;
		}
		
		if(myTimerQueue != null) {
			myTimerQueue.dispose();
			myTimerQueue = null;
		}
	}

	public void setPlay(boolean value) {
		if(myIsPlay == value) return;
		myIsPlay = value;
		long ms = System.currentTimeMillis();
		myTimer.setPlay(value);
		if(value) {
			// Resuming adds the paused span to the compensation; pausing at 10000 and resuming at
			// 13000 adds 3000.
			if(Float.isNaN(myLastMs) == false) myPlayTimeCompensation += (ms - myLastMs);
			myTimer.onTick.add(tick);
		} else {
			myTimer.onTick.remove(tick);
		}
		myLastMs = ms;
		
		if(myTimerQueue != null) {
			myTimerQueue.setPlay(value);
		}
	}
	
	public Timer currentTimeMillis() {
		return myTimer;
	}

	public TimerQueue getQueue() {
		if(myTimerQueue == null){
			myTimerQueue = new TimerQueue();
			myTimerQueue.setPlay(myIsPlay);
		}
		return myTimerQueue;
	}

	public float getPlayTime() {
		long ms = myIsPlay ? System.currentTimeMillis() : myLastMs;
		return ms - myPlayTimeCompensation;
	}
}
