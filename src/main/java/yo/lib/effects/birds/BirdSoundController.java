/*
 * Plays the random cries of one bird. start picks an interval range from the bird's type, and tick
 * counts elapsed time down, scaled by D.slowFactor. When the countdown expires, onCry plays a
 * sound from the host's pool with volume set by sky depth and pan set by screen position, then
 * draws the next delay.
 */
package yo.lib.effects.birds;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.pixi.MovieClip;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;

public class BirdSoundController {

	private static final String CRY_CROW = "crow1";
	private static final String[] CRY_SEAGULL = new String[] {"seagull1", "seagull2"};
	private static final float BASE_VOLUME = 0.2f;
    private static final Range CRY_CROW_RANGE = new Range(0, 600000);
    private static final Range CRY_SEAGULL_RANGE = new Range(0, 48000);
	
	private Range myCryRange = CRY_CROW_RANGE;
	/**
	 * NaN means no cry is scheduled, so tick does nothing until start has run.
	 */
	private float myCryTimer = Float.NaN;
	
	private Bird myBird;
	
	public BirdSoundController(Bird bird) {
		myBird = bird;
	}

	public void dispose() {
	}
	
	public void start() {
		myCryRange = CRY_CROW_RANGE;
		if(myBird.type.equals("seagull")) {
			myCryRange = CRY_SEAGULL_RANGE;
		}
		
		scheduleNextSpawn();
	}
	
	public void tick(long timePassed) {
		if(!Float.isNaN(myCryTimer)) {
			myCryTimer -= timePassed / D.slowFactor;
			if(myCryTimer <= 0) {
				onCry();
			}
		}
	}
	
	private void scheduleNextSpawn() {
		// The delay in ms is drawn from the type's range: up to 600000 for crows and 48000 for
		// seagulls.
		myCryTimer = (long)RandomUtil.range(myCryRange);
	}
	
	private void onCry() {
		// Base loudness is 4 for seagulls and 4 × 0.2 = 0.8 for crows.
		float volume = 4;
		String filename = CRY_CROW;
		if(RsUtil.equal(myBird.type, "seagull")) {
			filename = RandomUtil.stringArrayValue(CRY_SEAGULL);
		} else {
			volume *= 0.2f;
		}
		
		BirdHost nest = myBird.getNest();
		v3d pos = myBird.getPosition();
		MovieClip body = myBird.getBody();
		float invZFactor = 1 - BASE_VOLUME;
		// louder the deeper the bird is in the sky
		volume *= (pos.z - 0) * invZFactor / (nest.skyZdepth - 0) + BASE_VOLUME;
		
		// Maps x from 0..width to -1..1, so a bird at half the width plays centered at 0.
		float pan = body.getX() / nest.getWidth() * 2 - 1;
		
		RsSoundPool.Sound sound = nest.getSoundPool().requestSound("yolib/" + filename);
		sound.pan = Math.min(1, Math.max(-1, pan));
		sound.volume = Math.min(1, Math.max(0, volume));
		sound.start();
		
		scheduleNextSpawn();
	}
}
