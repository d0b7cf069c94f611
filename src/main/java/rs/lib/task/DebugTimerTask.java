/*
 * Counts wall-clock seconds from doStart, reporting progress and a label on each timer tick and
 * calling done() once the requested seconds pass; doFinish stops the timer and detaches the tick
 * listener.
 */
package rs.lib.task;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

public class DebugTimerTask extends Task {
	Timer myTimer;
	int mySeconds;
	long myStartMs;
	
	public DebugTimerTask(int seconds) {
		myTimer = new Timer(10);
		myTimer.onTick.add(tick);
		mySeconds = seconds;
	}
	
	@Override
	protected void doFinish(TaskEvent event) {
		myTimer.stop();
		myTimer.onTick.remove(tick);
	}

	@Override
	protected void doStart() {
		myStartMs = System.currentTimeMillis();
		myTimer.start();
	}
	
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event event) {
			long dtMs = System.currentTimeMillis() - myStartMs;
			float doneSec = dtMs / 1000f;
			// Seconds are truncated, so 2.7 s of 5 reports progress 2 of 5.
			progress((int) doneSec, mySeconds);
			setLabel(getName() + ", " + doneSec + "/" + mySeconds);
			if (doneSec >= mySeconds) {
				myTimer.stop();
				done();
			}
		}
	};
}
