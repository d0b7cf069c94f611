/*
 * Runs a Runnable and then finishes. It does this at once on start or, after setDelay, when its
 * Timer ticks.
 */
package rs.lib.script;

import rs.lib.event.EventListener;
import rs.lib.util.Timer;

public class RunScript extends Script {

	public RunScript(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	protected void doStart() {
		if (myTimer == null) {
			this.start2();
		} else {
			myTimer.reset();
			myTimer.start();
		}
	}

	@Override
	protected void doCancel() {
		if (myTimer != null) {
			myTimer.reset();
		}
	}

	final void start2() {
		if (this.runnable != null) {
			this.runnable.run();
		}
		// A runnable that cancels this script has already finished it, so the second finish is
		// skipped.
		if (!myIsCancelled)
			this.finish();
	}

	public void setDelay(long delay) {
		if (myTimer == null) {
			myTimer = new Timer(delay, 1);
			myTimer.onTick.add(tick);
		}
		myTimer.setDelay(delay);
	}

	private EventListener tick = new RunScriptTickListener(this);
	private Timer myTimer;
	public Runnable runnable;
}
