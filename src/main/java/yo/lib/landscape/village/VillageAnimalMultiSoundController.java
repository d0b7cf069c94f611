/*
 * Schedules random rooster or goat calls on the sound context's timer queue while the sun is above
 * the horizon. update derives a delay factor from sun elevation and reschedules only when that
 * factor changes, removing any pending event first. Each fired event plays its sound and calls
 * scheduleSound again, which keeps a chain of events going.
 */
package yo.lib.landscape.village;

import rs.lib.time.TimerQueueEvent;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

import yo.lib.sound.MultiSoundController;
import yo.lib.sound.UniversalSoundContext;

public class VillageAnimalMultiSoundController extends MultiSoundController {

	TimerQueueEvent myPendingEvent;
	private float myDelayFactor = Float.NaN;

	public VillageAnimalMultiSoundController(UniversalSoundContext soundContext) {
		super(soundContext);
	}
	
	public void update() {
		// NaN means no calls are scheduled: the sun elevation is unknown or the sun is at or below
		// the horizon.
		float delayFactor = Float.NaN;
		if (!Float.isNaN((float)mySoundContext.sunElevation)) {
			if (mySoundContext.sunElevation > 0) {
				delayFactor = MathUtil.linearReflection((float)mySoundContext.sunElevation, 0, 8, 10, 1) * 100;
			}
		}
		
		// NaN never equals NaN, so while the factor stays NaN this check doesn't return. The
		// pending event is then removed again, and nothing new is scheduled.
		if (myDelayFactor == delayFactor) {
			return;
		}
		
		myDelayFactor = delayFactor;
		
		if (myPendingEvent != null) {
			mySoundContext.timerQueue.removeEvent(myPendingEvent);
		}
		
		if (!Float.isNaN(delayFactor)) {
			scheduleSound();
		}
	}

	final void scheduleSound() {
		// The delay is the factor in seconds times a random value from 0 to 2. For example, a
		// factor of 500 with a random value of 0.5 gives 500000 ms.
		long delay = (long)(myDelayFactor * 1000 * (Math.random() * 2));
		
		String name = "";
		
		float r = (float)Math.random();
		// About 90% of calls pick a zero-padded rooster sound numbered by RandomUtil.rangeInt(1,
		// 3); the rest pick the goat.
		if (r < 0.9) {
			name = "rooster-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 3));
		} else if (r < 1) {
			name = "goat";
		}
		
		String url = "yolib/" + name;
		
		myPendingEvent = new VillageAnimalSoundEvent(this, delay, url);
		mySoundContext.timerQueue.insertEvent(myPendingEvent);
	}

}
