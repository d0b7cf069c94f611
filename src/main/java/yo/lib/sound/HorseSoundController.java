/*
 * Plays occasional farm animal sounds on its own timer queue and sound pool, apart from the shared
 * sound context. start() sets a base delay and begins a chain in which each event plays a sample
 * picked by role and schedules the next. setPlay() pauses or resumes timers and sounds together,
 * and dispose() releases both, only once.
 */
package yo.lib.sound;

import rs.lib.D;
import rs.lib.sound.RsPanProvider;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.time.TimerQueue;
import rs.lib.time.TimerQueueEvent;
import rs.lib.util.RandomUtil;

public class HorseSoundController {
	public final static String NEIGH_LONG = "horse_neigh_long";
	public final static String[] SNORT = new String[]{"horse_snort-01", "horse_snort-02", "horse_snort-03"};

	public final static String[] NEIGH = new String[]{"horse_neigh-01", "horse_neigh-02"};

	public final static String[] MOO = new String[]{"moo-01", "moo-02", "moo-03", "moo-04"};

	public final static String[] SHEEP = new String[]{"sheep1"};

	public RsPanProvider providePan = null;

	private RsSoundPool myPool;

	private TimerQueue myTimerQueue;

	/**
	 * 0 picks horse sounds and 1 picks MOO sounds; any other value leaves the name null.
	 */
	private int myRole = 0;

	private float mySoundDelay;

	TimerQueueEvent myPendingEvent;

	public HorseSoundController(RsSoundManager soundManager, int role) {

		myRole = role;

		myTimerQueue = new TimerQueue();
		myPool = new RsSoundPool(soundManager);
	}

	public void dispose() {
		if (myPool == null) {
			D.severeStackTrace("HorseSoundController disposed for the second time");
			return;
		}
		myTimerQueue.dispose();
		myPool.dispose();
		myPool = null;
	}

	public void start() {
		// 150 s base delay; scheduleSound() draws each gap from 0 up to twice this, which is up to
		// 300 s.
		mySoundDelay = (long) (1000 * (150));

		if (!Float.isNaN(mySoundDelay)) {
			scheduleSound();
		}
	}

	void scheduleSound() {
		long delay = (long) (Math.random() * (mySoundDelay * 2));
		String name;

		if (myRole == 0) {
			float rnd = (float) Math.random();
			// The split is about 5% long neigh, 15% short neigh and 80% snort.
			if (rnd < 0.05) {
				name = NEIGH_LONG;
			} else if (rnd < 0.2) {
				name = RandomUtil.arrayValue(NEIGH);
			} else {
				name = RandomUtil.arrayValue(SNORT);
			}
		} else if (myRole == 1) {
			name = RandomUtil.arrayValue(MOO);
		} else {
			name = null;
		}
		
		// Removing the pending event first keeps a second start() call from running two chains.
		if (myPendingEvent != null) {
			myTimerQueue.removeEvent(myPendingEvent);
		}
		
		myPendingEvent = new TimerQueueEvent(delay) {
			public void run(boolean canceled) {
				myPendingEvent = null;
				if (!canceled) {
					startSound(name);
					scheduleSound();
				}
			}
		};

		myTimerQueue.insertEvent(myPendingEvent);
	}

	public void startSound(String name) {
		String fileName = "yolib/" + name;

		float pan = 0;
		float volume = 0;

		if (providePan != null) {
			pan = providePan.run();
		}

		volume = 0.2f;

		// The provider's pan is clamped to -1..1, and the volume is fixed at 0.2.
		pan = Math.min(1, Math.max(-1, pan));
		volume = Math.min(1, Math.max(0, volume));

		Sound s = myPool.requestSound(fileName);
		s.loop = 0;
		s.pan = pan;
		s.volume = volume;

		s.start();
	}

	public void setPlay (boolean value) {
		myTimerQueue.setPlay(value);
		myPool.setPlay(value);
	}

}
