/*
 * Quacks at random on the shared timer queue. update() derives a delay factor in seconds: 10,
 * doubled in light rain, NaN in heavier rain, below zero or in winter. It restarts the schedule
 * when the factor changes, and each event plays a duck sample and schedules the next.
 */
package yo.lib.sound;

import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

public class DuckMultiSoundController extends MultiSoundController {

	private float myDelayFactor = Float.NaN;

	TimerQueueEvent myPendingEvent;

	/**
	 * These fields are never set or read in this class; update() takes rain, frost and season from
	 * the shared context.
	 */
	public float tem;
	public String rainIntensity;
	public float windSpeed;
	public String seasonId;
	public boolean isSunRising;
	public float sunElevation;

	public DuckMultiSoundController(UniversalSoundContext soundContext) {
		super(soundContext);

	}

	public void update() {
		float factor = Float.NaN;

		if (!mySoundContext.isWinterOrNaked()) {
			factor = 10;
			if (mySoundContext.rainIntensity != null) {
				if ("light".equals(mySoundContext.rainIntensity)) {
					factor *= 2;
				} else {
					factor = Float.NaN;
				}
			}

			if (mySoundContext.tem < 0) {
				factor = Float.NaN;
			}
		}

		// NaN never equals itself, so while silent this branch runs on each call and only cancels
		// any pending event.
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
		// The delay is up to factor seconds, or in 1% of cases up to four times that; with factor
		// 10 that is 10 s, or rarely 40 s.
		long delay = Math.random() < 0.01 ? (long) (4 * myDelayFactor * 1000 * Math.random()) : (long) (myDelayFactor * 1000 * Math.random());

		myPendingEvent = new TimerQueueEvent(delay) {
			public void run(boolean canceled) {
				myPendingEvent = null;
				if (!canceled) {
					int index = RandomUtil.rangeInt(1, 8);
					startSound(index);
					scheduleSound();
				}
			}
		};
		mySoundContext.timerQueue.insertEvent(myPendingEvent);
	}

	void startSound(int index) {
		String name = "duck-" + StringUtil.zeroPad(index);
		String path = "yolib/" + name;
		int loop = 0;
		if (index >= 4 && index <= 7) {
			loop = RandomUtil.rangeInt(1, 5) - 1;
		}
		float pan = RandomUtil.range2(-1, 1);
		float p = (float) Math.random();
		// With p to the fourth power most calls stay quiet: volume runs from 0.4 to 2.4, as (0.2 +
		// p^4) × 2.
		float volume = (float) (0.2f + p * 1 * ((p * p * p))) * 0.5f * 4;
		Sound s = myPool.requestSound(path);
		s.loop = loop;
		s.pan = pan;
		s.volume = volume;
		s.start();
	}

}
