/*
 * Schedules random bird tweets on the shared timer queue while conditions allow. update() turns
 * sun elevation, rain, temperature, wind and the winter check into a delay factor, with NaN
 * meaning silence. A change cancels the pending event and, unless silent, starts a chain in
 * scheduleSound() whose events each play a sound through startSound() and schedule the next.
 */
package yo.lib.sound;

import rs.lib.sound.RsSoundPool;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

import yo.lib.model.location.climate.SeasonMap;

public class BirdMultiSoundController1 extends MultiSoundController {

	private static final int TRR_INDEX = 5;
	private static final int CUCKOO_INDEX = 15;
	private static final float BIRD_TWEET_VOLUME_FACTOR = 0.2f;
	/**
	 * Indices 5 (TRR_INDEX) and 15 (CUCKOO_INDEX) are left out here and are drawn only in the rare
	 * branches.
	 */
	private static final int[] FREQUENT = new int[]{1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14};
	TimerQueueEvent myPendingEvent;
	private float myDelayFactor = Float.NaN;

	public BirdMultiSoundController1(UniversalSoundContext soundContext) {
		super(soundContext);
	}

	public void update() {
		UniversalSoundContext sc = mySoundContext;
		float factor = Float.NaN;
		// Unknown elevation or a sun at or below the horizon leaves the factor NaN, which silences
		// the birds.
		if (!Double.isNaN(sc.sunElevation) && sc.sunElevation > 0) {
			factor = MathUtil.linearReflection((float) sc.sunElevation, 0, 8, 10, 1);
		}
		if (sc.rainIntensity != null) {
			// Light rain doubles the gaps.
			if ("light".equals(sc.rainIntensity)) {
				factor *= 2;
			} else factor = Float.NaN;
		}

		// A NaN temperature fails this test, so an unknown temperature does not silence the birds.
		if (sc.tem < 0) {
			factor = Float.NaN;
		}

		if (sc.windSpeed > 12) {
			factor = Float.NaN;
		}

		if (!Float.isNaN(factor)) {
			boolean cold = sc.isWinterOrNaked();
			if (cold) factor = Float.NaN;
		}

		// Because NaN != NaN, a silent result enters this branch on every call, and the branch
		// then only cancels any pending event.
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
		// In 1% of cases the gap is up to 20 s whatever the factor; otherwise it is up to 5 s
		// times the factor, so factor 2 gives up to 10 s.
		long delay = Math.random() < 0.01f ? (long) (20000 * Math.random()) : (long) (5000 * Math.random() * myDelayFactor);
		int soundIndex;
		// About 98% of picks come from FREQUENT, about 1.4% (0.02 × 0.7) are cuckoo and about 0.6%
		// are trr.
		if (Math.random() < 0.98) {
			int index = RandomUtil.rangeInt(0, FREQUENT.length - 1);
			soundIndex = FREQUENT[index];
		} else if (Math.random() < 0.7) {
			soundIndex = CUCKOO_INDEX;
		} else {
			soundIndex = TRR_INDEX;
		}
		final String name = "multi_tweet-" + StringUtil.zeroPad(soundIndex);
		int loop = 0;
		if (soundIndex != TRR_INDEX) {
			float loopRoll = (float) Math.random();
			if (loopRoll < 0.3f) {
				loop = RandomUtil.rangeInt(2, 5) - 1;
				if (loopRoll < 0.02f) {
					loop = RandomUtil.rangeInt(5, 8) - 1;
				}
			}
		}

		final int fLoop = loop;
		myPendingEvent = new TimerQueueEvent(delay) {
			public void run(boolean canceled) {
				myPendingEvent = null;
				if (!canceled) {
					startSound(name, fLoop);
					scheduleSound();
				}
			}
		};
		mySoundContext.timerQueue.insertEvent(myPendingEvent);
	}

	void startSound(String name, int loop) {
		String path = "yolib/" + name;
		float pan = RandomUtil.range2(-1, 1);
		// Volume runs from 0.08 to 0.48: (0.1 + 0.5 × random) × 0.2 × 4.
		float volume = (float) ((0.1f + 0.5 * Math.random()) * BIRD_TWEET_VOLUME_FACTOR * 4);
		RsSoundPool.Sound s = myPool.requestSound(path);
		s.loop = loop;
		s.pan = pan;
		s.volume = volume;
		s.start();
	}
	
}
