/*
 * Calls doTick on each tick of a Timer whose delay is the given milliseconds scaled by
 * D.slowFactor. The timer runs only while the script is both running and playing, and start and
 * setPlay recheck that. Finish stops the timer and unsubscribes before the base finish.
 */
package rs.lib.script;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

public class TimerScript extends Script {
	public TimerScript() {
		this(33);
	}

	/**
	 * @param delay
	 *            time in ms
	 */
	public TimerScript(long delay) {
		myTimer = new Timer((long) (delay * D.slowFactor));
	}

	@Override
	public void start() {
		super.start();
		validateTimer();
		// The listener is added on every start and removed in finish, so a restart subscribes it
		// only once.
		myTimer.onTick.add(tick);
	}

	@Override
	public void finish() {
		if (!this.myIsRunning) {
			D.severe("TimerScript.finish(), unexpected call, the script instanceof not running");
			return;
		}
		myTimer.stop();
		myTimer.onTick.remove(tick);

		super.finish();
	}

	protected void doTick(Event event) {
	}

	private void validateTimer() {
		boolean valid = this.myIsPlay && this.myIsRunning;
		if (valid) {
			myTimer.start();
		} else {
			myTimer.stop();
		}
	}

	@Override
	public void setPlay(boolean value) {
		if (myIsPlay != value) {
			super.setPlay(value);
			validateTimer();
		}
	}

	public Timer getTimer() {
		return myTimer;
	}

	private EventListener tick = new TimerTickListener(this);
	protected Timer myTimer;
	protected long myLastTimer;
}
