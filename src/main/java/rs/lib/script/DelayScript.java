/*
 * Waits a set number of milliseconds by adding up frame deltas from a Ticker, and finishes once
 * the sum reaches the delay. Its listener is on the ticker's onTick only while the script is both
 * running and playing. Start, setPlay and setTicker each add the listener when the other condition
 * already holds. Pausing or finishing removes it.
 */
package rs.lib.script;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.time.Ticker;

public class DelayScript extends Script {
	public DelayScript() {
		this(1000);
	}

	/**
	 * @param delay
	 *            time in ms
	 */
	public DelayScript(long delay) {
		if (delay == -1) throw new Error("delay is -1");
		myDelay = delay;
	}

	@Override
	protected void doStart() {
		myElapsedMs = 0;
		if (myIsPlay && myTicker != null) myTicker.onTick.add(tickTicker);
	}

	@Override
	protected void doFinish() {
		if (myTicker != null) myTicker.onTick.remove(tickTicker);
	}

	@Override
	public void setPlay(boolean value) {
		if (myIsPlay != value) {
			super.setPlay(value);
			if (value) {
				if (myIsRunning && myTicker != null) {
					myTicker.onTick.add(tickTicker);
				}
			} else {
				if (myTicker != null) {
					myTicker.onTick.remove(tickTicker);
				}
			}
		}
	}

	@Override
	protected void doTick(float deltaMs) {
		myElapsedMs += deltaMs;
		// The script finishes on the first tick that reaches the delay. For example, a 1000 ms
		// delay at 16 ms per tick finishes on the 63rd tick, at 1008 ms.
		if (myElapsedMs >= myDelay) finish();
	}

	/**
	 * @param delay
	 *            time in ms
	 */
	public void setDelay(long delay) {
		if (myIsRunning) throw new Error("DelayScript, script is running");
		myDelay = (long) (delay * D.slowFactor);
	}

	public float getDelay() {
		return myDelay;
	}

	public void setTicker(Ticker ticker) {
		myTicker = ticker;
		if (myIsPlay && myIsRunning) myTicker.onTick.add(tickTicker);
	}

	private EventListener tickTicker = new DelayTickListener(this);

	private long myDelay;
	Ticker myTicker;
	private long myElapsedMs = 0;
}
