package yo.lib.sound;

import rs.lib.sound.RsSoundPool;
import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

public class PondSoundController extends MultiSoundController {

	/**
	 * Cancelled when scheduled every time controller is updated. It makes sense because is model changes, a new event will be scheduled with new parameters. 
	 */
	TimerQueueEvent myPendingEvent;
    /**
     * Calculated delay factor in seconds, Float.NaN if it is not active
     * Smaller this value is busier are sounds.
     */
    private float myDelayFactor = Float.NaN;
	private RsSoundPool mySoundPool;
    private FrogMultiSoundController myFrogController;
    private DuckMultiSoundController myDuckController;

	public PondSoundController(UniversalSoundContext c) {
		super(c);
		
		mySoundPool = new RsSoundPool(c.soundManager);
		mySoundContext.add(mySoundPool);
		
		myFrogController = new FrogMultiSoundController(c);
		myDuckController = new DuckMultiSoundController(c);
	}
	
	/**
	 * Schedule random events to create sound atmosphere
	 */
	public void update () {
		myFrogController.update();
		myDuckController.update();
		
		UniversalSoundContext c = mySoundContext;
		float delayFactor = Float.NaN;
		if (!c.isWinterOrNaked() && !Double.isNaN(c.sunElevation) && c.sunElevation > 0) {
			// Sun elevation 0..8 degrees maps to 10..1, so the delay factor runs from 500 s at the
			// horizon to 50 s at 8 degrees.
			float s = 50 * MathUtil.linearReflection((float)c.sunElevation, 0, 8, 10, 1);
			delayFactor = s;
		}
		// NaN never equals NaN, so while inactive this branch runs on every update; it then only
		// removes a pending event and schedules nothing.
		if (myDelayFactor != delayFactor) {
			myDelayFactor = delayFactor;
			if (myPendingEvent != null) {
				mySoundContext.timerQueue.removeEvent(myPendingEvent);
			}
			if (!Float.isNaN(delayFactor)) {
				scheduleSound();
			}
		}
	}

	final void scheduleSound() {
		// Uniform random delay in milliseconds, up to the delay factor in seconds; a factor of 50
		// gives 0..50000 ms.
		long delay = (long)(myDelayFactor * 1000 * Math.random());
		String s = null;
		float birdPick = (float)Math.random();
		if (birdPick < 0.3) s = "goose-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 3));
		else if (birdPick < 0.6) s = "heron-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 3));
		else if (birdPick < 1) s = "crane";
		final String path = "yolib/" + s;
		myPendingEvent = new TimerQueueEvent(delay) {
			@Override
			public void run(boolean isCancelled) {
				// Cleared before rescheduling so a later update does not try to remove an event
				// that has already fired.
				myPendingEvent = null;
				if (!isCancelled) {
					float pan = RandomUtil.range2(-1, 1);
					// Volume lands between 0.04 and 0.24.
					float volumn = (float)((0.05 * Math.random() + 0.01) * 4);
					Sound s = myPool.requestSound(path);
					s.pan = pan;
					s.volume = volumn;
					s.start();
					// Each fired sound schedules the next one, keeping a single pending event
					// chain.
					scheduleSound();
				}
			}
		};
		mySoundContext.timerQueue.insertEvent(myPendingEvent);
	}

}
