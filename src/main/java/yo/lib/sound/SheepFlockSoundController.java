package yo.lib.sound;

import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.time.TimerQueueEvent;

public class SheepFlockSoundController extends MultiSoundController {

	/**
	 * Cancelled when scheduled every time controller is updated. It makes sense because is model changes, a new event will be scheduled with new parameters. 
	 */
	TimerQueueEvent myPendingEvent;
    public float volumeFactor = 1;
    public float pan = 0;
	private boolean myIsRunning = false;

	public SheepFlockSoundController(UniversalSoundContext c) {
		super(c);
	}
	
	/**
	 * Schedule random events to create sound atmosphere
	 */
	public void update () {
		// A NaN elevation compares false, so the flock stays silent when elevation is unknown.
		boolean isRunning = mySoundContext.sunElevation >= 0 ? true : false;
		if (myIsRunning != isRunning) {
			if (myPendingEvent != null) {
				mySoundContext.timerQueue.removeEvent(myPendingEvent);
			}
			myIsRunning = isRunning;
			if (isRunning) {
				scheduleSound();
			}
		}
	}

	final void scheduleSound() {
		// Random delay of up to two minutes between bleats.
		long delay = (long)(2 * 60 * 1000 * Math.random());
		myPendingEvent = new TimerQueueEvent(delay) {
			@Override
			public void run(boolean isCancelled) {
				myPendingEvent = null;
				if (!isCancelled) {
					startSound("goat");
					scheduleSound();
				}
			}
		};
		mySoundContext.timerQueue.insertEvent(myPendingEvent);
	}
	
	final void startSound (String id) {
		Sound s = myPool.requestSound("yolib/" + id);
		// Base volume is 0.05..0.1 scaled by volumeFactor, then clamped into 0..1.
		float v = (float)((Math.random() * 0.05f + 0.05f) * volumeFactor);
		v = Math.max(0, v);
		v = Math.min(1, v);
		s.volume = v;
		s.pan = pan;
		s.start();
	}
}
