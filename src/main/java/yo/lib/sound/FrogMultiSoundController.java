/*
 * Croaks at random on the shared timer queue outside winter and frost, with light rain doubling
 * the gaps and heavier rain silencing them. update() computes the delay factor; a change cancels
 * the pending event and starts a new chain whose events each play a frog sample and schedule the
 * next.
 */
package yo.lib.sound;

import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

public class FrogMultiSoundController extends MultiSoundController {
	private float myDelayFactor = Float.NaN;

	TimerQueueEvent myPendingEvent;

	public FrogMultiSoundController(UniversalSoundContext soundContext) {
		super(soundContext);
	}

	public void update() {
		float factor = Float.NaN;

		UniversalSoundContext mySoundContext = this.mySoundContext;
		if (!mySoundContext.isWinterOrNaked()) {
			factor = 10;
			// With a known elevation and the sun not rising, an elevation below 1 replaces the
			// base 10 with 10 times MathUtil.linearReflection, using bounds -1..0 with 1..0.1
			// below the horizon and 0..1 with 0.1..1 above it. At 1 or higher the factor stays 10.
			if (!Double.isNaN(mySoundContext.sunElevation) && !mySoundContext.isSunRising) {
				if (mySoundContext.sunElevation < 0) {
					factor = 10 * MathUtil.linearReflection((float) mySoundContext.sunElevation, -1, 0, 1, 0.1f);
				} else if (mySoundContext.sunElevation < 1) {
					factor = 10 * MathUtil.linearReflection((float) mySoundContext.sunElevation, 0, 1, 0.1f, 1);
				}
			}
			if (mySoundContext.rainIntensity != null) {
				if ("light".equals(mySoundContext.rainIntensity)) {
					factor *= 2;
				} else {
					factor = Float.NaN;
				}
			}
			if (mySoundContext.tem < 0) factor = Float.NaN;
		}


		if (myDelayFactor != factor) {
			myDelayFactor = factor;
			if (myPendingEvent != null) {
				mySoundContext.timerQueue.removeEvent(myPendingEvent);
			}
			if (!Float.isNaN(factor)) {
				scheduleSound();
			}
		}
	}

	void scheduleSound() {
		// In 3% of cases the delay may reach four times factor seconds.
		long delay = Math.random() < 0.03 ? (long) (4 * myDelayFactor * 1000 * Math.random()) : (long) (myDelayFactor * 1000 * Math.random());
		final String name = "frog-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 12));
		myPendingEvent = new TimerQueueEvent(delay) {
			public void run(boolean canceled) {
				myPendingEvent = null;
				if (!canceled) {
					startSound(name);
					scheduleSound();
				}
			}
		};

		mySoundContext.timerQueue.insertEvent(myPendingEvent);
	}

	void startSound(String name) {
		String path = "yolib/" + name;
		Sound s = myPool.requestSound(path);
		s.loop = 0;
		s.pan = RandomUtil.range2(-1, 1);
		float p = (float) Math.random();
		// Volume runs from 0.16 to 0.96.
		s.volume = (0.2f + p * 1 * ((p * p * p))) * 0.2f * 4;
		s.start();
	}
}
