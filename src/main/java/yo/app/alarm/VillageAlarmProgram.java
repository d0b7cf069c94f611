package yo.app.alarm;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;

/**
 * The village landscape's own alarm: its roosters crow one after another on the alarm stream
 * (so the landscape's sound volume doesn't mute it), louder with each crow, quietly during a
 * phone call, until stop().
 */
public class VillageAlarmProgram extends AlarmProgram {
	/**
	 * Volume goes 0.25, 0.375, 0.5 and so on, reaching 1 on the seventh crow, 24 s after the
	 * first.
	 */
	private static final long CROW_INTERVAL_MS = 4000;
	private static final float START_VOLUME = 0.25f;
	private static final float VOLUME_STEP = 0.125f;
	private static final float IN_CALL_VOLUME = 0.0625f;

	private final RsSoundManager mySoundManager;
	/**
	 * The main looper is used, so crows run on the main thread whatever thread called start.
	 */
	private final Handler myHandler = new Handler(Looper.getMainLooper());
	private RsSoundPool myPool;
	private float myVolume;

	private final Runnable myCrow = new Runnable() {
		@Override
		public void run() {
			crow();
			// Each crow posts the next one, and removeCallbacks in doStop ends the chain.
			myHandler.postDelayed(this, CROW_INTERVAL_MS);
		}
	};

	public VillageAlarmProgram(RsSoundManager soundManager) {
		mySoundManager = soundManager;
	}

	@Override
	protected void doStart() {
		myPool = new RsSoundPool(mySoundManager, AudioManager.STREAM_ALARM);
		// The first crow plays at once, without waiting an interval.
		myVolume = START_VOLUME;
		myCrow.run();
	}

	@Override
	protected void doStop() {
		myHandler.removeCallbacks(myCrow);
		myPool.dispose();
		myPool = null;
	}

	final void crow() {
		RsSoundPool.Sound sound = myPool.requestSound("yolib/rooster-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 3)));
		sound.loop = 0;
		sound.pan = 0;
		// During a call the volume stays at 0.0625, while myVolume still rises, so a crow after
		// the call can be loud.
		sound.volume = inTelephoneCall ? IN_CALL_VOLUME : myVolume;
		sound.start();
		myVolume = Math.min(1, myVolume + VOLUME_STEP);
	}
}
