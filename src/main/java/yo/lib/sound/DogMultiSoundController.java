/*
 * Barks at random regardless of weather: each scheduled event plays one dog sample and schedules
 * the next, so a single chain runs on the shared timer queue.
 */
package yo.lib.sound;

import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

public class DogMultiSoundController extends MultiSoundController {
	TimerQueueEvent myPendingEvent;
	
	public DogMultiSoundController(UniversalSoundContext soundContext) {
		super(soundContext);
	}
	
	public void update () {
		// Starting only when nothing is pending keeps repeated update() calls from adding parallel
		// chains.
		if (myPendingEvent == null) {
			scheduleSound();
		}
	}
	
	void scheduleSound() {
		long delay = (long) (1000 * 60 * Math.random());
		final String name = "dog-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 10));
		myPendingEvent = new TimerQueueEvent(delay) {
			public void run (boolean canceled) {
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
		float pan = RandomUtil.range2(-1, 1);
		// Volume runs from 0.04 to 0.12.
		float volume = (float) ((0.2 * Math.random() + 0.1f) * 0.1f * 4);
		Sound s = myPool.requestSound(path);
		s.loop = 0;
		s.pan = pan;
		s.volume = volume;
		s.start();
	}
}
