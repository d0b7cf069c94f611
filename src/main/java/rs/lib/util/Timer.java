/*
 * Runs a repeating or counted timer on the thread controller of the thread that built it. start()
 * posts a delayed runnable; each tick raises the count, stops the timer once the repeat count is
 * reached, dispatches onTick, and posts itself again while still running. A callback arriving on
 * another thread is queued back to the owning thread, so ticks and listeners run there. A repeat
 * count of 0 repeats until stop().
 */
package rs.lib.util;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

public class Timer {
	/**
	 * Shared by every instance, this counter gives each Timer the next uin number.
	 */
	private static int ourCounter = 0;

	int myCurrentCount;
	Runnable timerRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Ticks happen only on the owning thread; any other thread hands the runnable back to
			// that thread's queue.
			if (myThreadController.getThread()==Thread.currentThread()) {
				tick();
			}else {
				myThreadController.queueEvent(timerRunnable);
			}
			
		}
		
		private void tick() {
			if (myIsRunning) {
				myCurrentCount++;

				// The timer stops before dispatch, so on the last tick listeners see it stopped;
				// because stop() zeroes the count, with a repeat count of 3 the third tick reports
				// getCurrentCount() as 0.
				if (myRepeatCount != 0 && myCurrentCount >= myRepeatCount) {
					stop();
				}

				onTick.dispatch(null);

				// A listener may have called stop() during dispatch, so the timer is reposted only
				// if it is still running.
				if (myIsRunning) {
					myThreadController.postDelayed(this,myDelay);
				}
			}
			}
	};

	public int uin = 0;
	public Signal onTick = new Signal();

	long myDelay;
	int myRepeatCount = 0;
	
	boolean myIsRunning = false;

	private long myStartMs = 0L;

	IThreadController myThreadController;

	
	public Timer(long delay) {
		this(delay, 0);
	}

	public Timer(long delay, int repeatCount) {
		uin = ourCounter;
		ourCounter++;

		// A Timer must be constructed on a thread that has a controller; otherwise the constructor
		// throws.
		myThreadController = RsThreadManager.getCurrentThreadController();
		
		if (myThreadController == null) {
			throw (new RuntimeException(
					"threadController is null, current thread="+Thread.currentThread()));
		}

		if (delay > Long.MAX_VALUE) {
			D.severe("Timer(), delay is too big, value=" + delay
					+ ", shrinked");
			delay = Long.MAX_VALUE;
		}

		myIsRunning = false;
		myDelay = delay;
		myRepeatCount = repeatCount;
		
	}

	public void start() {
	
		if (!myIsRunning) {
			if (myRepeatCount != 0) {
				myCurrentCount = 0;
			}
			
			myIsRunning = true;
			myStartMs = System.currentTimeMillis();
			myThreadController.postDelayed(timerRunnable, myDelay);
		}
	
	}

	public void stop() {
		if (myIsRunning) {
			myIsRunning = false;
			// Cancels the pending tick, so no further onTick dispatch follows.
			myThreadController.removeCallbacks(timerRunnable);
			myCurrentCount = 0;
		}
	}

	public void reset() {
		stop();
	}

	public void setPlay(boolean value) {
		if (myIsRunning != value) {
			if (value) {
				start();
			} else {
				stop();
			}
		}
	}

	public void setDelay(long value) {
		if (myDelay != value) {
			if (value > Long.MAX_VALUE) {
				D.severe("Timer.setDelay(), delay is too big, value=" + value
						+ ", shrinked");
				value = Long.MAX_VALUE;
			}

			// Restarting applies the new delay at once, and it also resets the start time and, for
			// counted timers, the count.
			if (myIsRunning) {
				stop();
				myDelay = value;
				start();
			} else {
				myDelay = value;
			}
		}
	}

	public long getDelay() {

		return myDelay;

	}

	public void setRepeatCount(int value) {

		myRepeatCount = value;

	}

	public int getRepeatCount() {

		return myRepeatCount;

	}

	public int getCurrentCount() {

		return myCurrentCount;

	}

	public boolean isRunning() {

		return myIsRunning;

	}

	/**
	 * The time is measured from the last start(), and it keeps growing after stop().
	 */
	public long getElapsedMs() {
		return (System.currentTimeMillis() - myStartMs);
	}

	public long getStartMs() {
		return myStartMs;
	}

}
