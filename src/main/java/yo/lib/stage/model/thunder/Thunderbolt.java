/*
 * Plays one lightning strike as a small state machine driven by a single Timer. start() arms the
 * timer with the start delay. Each tick the nested listener moves the bolt from start to flash: it
 * fires onFlashStart and re-arms with the flash delay. On the next tick it moves to sound delay:
 * it fires onFlashEnd, then either finishes when no sound is set or re-arms with the sound delay.
 * The last tick starts the sound and finishes. The listener reads and writes the bolt's
 * package-private fields directly, so the sound must be assigned before the flash ends to be
 * played.
 */
package yo.lib.stage.model.thunder;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.util.Timer;

public class Thunderbolt {
	private float myPower;
	private long myStartDelay;
	long myFlashDelay;
	long mySoundDelay;
	Timer myTimer;
	private static final int STATE_START = 0;
	private static final int STATE_FLASH = 2;
	private static final int STATE_SOUND_DELAY = 3;
	private static final int STATE_SOUND = 4;
	/**
	 * Shared across all bolts, so each new bolt gets the next number as its uin, starting from 1.
	 */
	private static long ourUinCounter = 1;
	int myState = STATE_START;
	private String myUin;
	
	public Callback onFlashStart;
	public Callback onFlashEnd;
	public Callback onFinish;
	public Sound sound;
	public float pan = 0;
	
	private EventListener onTick = new ThunderboltTickListener(this);

	public Thunderbolt (float power, long startDelay, long flashDelay, long soundDelay) {
		myPower = power;
		myStartDelay = startDelay;
		myFlashDelay = flashDelay;
		mySoundDelay = soundDelay;
		myUin = "" + (ourUinCounter++);
		// The first tick comes after startDelay; later stages reuse this timer with new delays.
		myTimer = new Timer(startDelay, 1);
	}
	
	public void dispose () {
		finish();
	}
	
	public void start () {
		myState = STATE_START;
		myTimer.onTick.add(onTick);
		myTimer.start();		
	}

	/**
	 * Stops the timer, detaches the tick listener and drops the sound. It is called both when the
	 * sequence completes and from dispose().
	 */
	final void finish () {
		myTimer.stop();
		myTimer.onTick.remove(onTick);
		sound = null;
		// When the bolt is cut short mid-flash, onFlashEnd is still fired so flash start and end
		// stay paired. On the normal path the state is already past flash here, so onFlashEnd is
		// not fired twice.
		if (myState == STATE_FLASH && onFlashEnd != null) onFlashEnd.run(this);
		if (onFinish != null) onFinish.run(this);
	}

	public float getPower () {
		return myPower;
	}
	
	public String getUin () {
		return myUin;
	}

	public boolean isFlash () {
		return myState == STATE_FLASH; 
	}

	public static abstract class Callback {
		
		public abstract void run(Thunderbolt bolt);
		
	}

	// Advances the bolt through start -> flash -> sound delay -> sound on each timer tick
	static class ThunderboltTickListener implements EventListener {
		
		final Thunderbolt bolt;
		
		ThunderboltTickListener (Thunderbolt thunderbolt) {
			this.bolt = thunderbolt;
		}

		@Override
		public void onEvent(Event event) {
			if (bolt.myState == Thunderbolt.STATE_START) {
				bolt.myState = Thunderbolt.STATE_FLASH;
				if (bolt.onFlashStart != null) bolt.onFlashStart.run(bolt);
				bolt.myTimer.setDelay(bolt.myFlashDelay);
				bolt.myTimer.reset();
				bolt.myTimer.start();
			}
			else if (bolt.myState == Thunderbolt.STATE_FLASH) {
				bolt.myState = Thunderbolt.STATE_SOUND_DELAY;
				if (bolt.onFlashEnd != null) bolt.onFlashEnd.run(bolt);
				if (bolt.sound == null) bolt.finish();
				else {
					bolt.myTimer.setDelay(bolt.mySoundDelay);
					bolt.myTimer.reset();
					bolt.myTimer.start();
				}
			}
			else if (bolt.myState == Thunderbolt.STATE_SOUND_DELAY) {
				bolt.myState = Thunderbolt.STATE_SOUND;
				if (bolt.sound != null) bolt.sound.start();
				bolt.finish();
			}
		}
		
	}
}
