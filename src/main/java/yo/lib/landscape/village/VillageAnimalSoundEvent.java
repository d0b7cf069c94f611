/*
 * Timer-queue event that plays one animal sound and then asks its controller to schedule the next
 * one, which keeps the chain going. The controller's pending reference is cleared first, so even a
 * cancelled event leaves no stale handle. A cancelled event plays nothing and does not reschedule.
 */
package yo.lib.landscape.village;

import rs.lib.sound.RsSoundPool;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.RandomUtil;

class VillageAnimalSoundEvent extends TimerQueueEvent {

	final VillageAnimalMultiSoundController controller;
	final String path;

	VillageAnimalSoundEvent(VillageAnimalMultiSoundController soundController, long delay, String soundUrl) {
		super(delay);
		controller = soundController;
		path = soundUrl;
	}

	@Override
	public void run(boolean cancelled) {
		controller.myPendingEvent = null;
		
		if (cancelled) {
			return;
		}
		
		float pan = RandomUtil.range2(-1, 1);
		// The volume ranges from (0.05 + 0) * 4 = 0.2 up to just under (0.05 + 0.1) * 4 = 0.6.
		float volume = (float) (0.05 + Math.random() * 0.1) * 4;
		RsSoundPool.Sound sound = controller.myPool.requestSound(path);
		sound.loop = 0;
		sound.pan = pan;
		sound.volume = volume;
		sound.start();

		controller.scheduleSound();
	}

}
