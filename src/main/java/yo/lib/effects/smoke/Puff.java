/*
 * Animates one smoke puff sprite inside its Smoke. start() seeds the spread velocity, rotation and
 * scale from the smoke's parameters, and motionTick advances them each tick. Alpha ramps from
 * start to top alpha, holds, then fades at alphaSpeed; updateTimeState recomputes it whenever
 * elapsed time passes myNextTimeMs. When alpha drops below zero the sprite is hidden and finished
 * is set. onSmokeChange reapplies wind and scale changes to a puff in flight.
 */
package yo.lib.effects.smoke;

import rs.lib.D;
import rs.lib.pixi.Sprite;

public class Puff {

	public boolean finished = false;
	private long myStartMs;
	private float myAlpha = 1.0f;
	private float myAlphaDelta = 0;
	// data read from smoke
	private float myStartAlpha = 0;
	private float myTopAlpha = 0;
	private long myTopAlphaPhaseMs = 0;
	private long myFadeAlphaPhaseMs = 0;
	private float myAlphaSpeed = 0;
	private float myStartScale = 0;
	private float myScaleDelta = 0;
	private float myRotationDelta = 0;
	/**
	 * Elapsed milliseconds since myStartMs at which the next alpha phase begins.
	 */
	private long myNextTimeMs = 0;
	private float x = 0;
	private float y = 0;
	private float dx = 0;
	private float dy = 0;
	/**
	 * Vertical acceleration added to dy every tick.
	 */
	private float day = 0;
	private float myStartDx = 0;
	private float myStartDy = 0;

	private Sprite myBody;
	private Smoke mySmoke;

	public Puff (Sprite sprite, Smoke smokeEvent) {
		myBody = sprite;
		mySmoke = smokeEvent;
		smokeEvent.addChild(sprite);
	}

	public void dispose () {
		mySmoke.removeChild(myBody);
		mySmoke = null;
	}

	void motionTick (long ticks) {
		if (ticks - myStartMs >= myNextTimeMs) {
			updateTimeState(ticks);
		}
		myAlpha += myAlphaDelta;
		// An expired puff is hidden without moving on that tick.
		if (myAlpha < 0) {
			finish();
			return;
		}
		updateLight();
		x += dx;
		// Because day is negative and dy starts negative, the puff's rise speeds up.
		dy += day;
		y += dy;
		myBody.setX(x);
		myBody.setY(y);
		float scale = myBody.getScaleX() + myScaleDelta;
		myBody.setScaleX(scale);
		myBody.setScaleY(scale);
		myBody.setRotation(myBody.getRotation() + myRotationDelta);
	}

	public void updateLight () {
		// Only the fourth entry changes between ticks; it carries the current alpha.
		float[] toneVector = myBody.requestColorTransform();
		toneVector[0] = 1;
		toneVector[1] = 1;
		toneVector[2] = 1;
		toneVector[3] = myAlpha;
		toneVector[4] = 0;
		toneVector[5] = 0;
		toneVector[6] = 0;
		toneVector[7] = 0;
		myBody.applyColorTransform();
	}

	void onSmokeChange (long currentMs) {
		// A -1 time is logged here; updateTimeState logs it again and leaves the alpha state
		// unchanged.
		if (currentMs == -1) {
			D.severe("handleSmokeChange(), currentMs instanceof undefined");
		}
		updateTimeState(currentMs);
		updateDx();
		// all other smoke params come into play immediately
		// don't reset scale to avoid sudden jumps
		float scaleSpeed = mySmoke.scaleSpeed / mySmoke.getTickDelay();
		// The scale rate only grows here, so a lower scaleSpeed leaves existing puffs at their
		// current growth rate.
		if (scaleSpeed > myScaleDelta) {
			myScaleDelta = scaleSpeed;
		}
	}

	private void updateTimeState (long currentMs) {
		if (currentMs == -1) {
			D.severe("updateTimeState(), currentMs instanceof undefined");
			return;
		}
		long ms = currentMs - myStartMs;
		// The puff adopts the smoke's alpha settings only when the smoke's alphaSpeed is at least
		// the puff's.
		if (mySmoke.alphaSpeed >= myAlphaSpeed) {
			readSmokeAlpha();
		}
		float newAlphaDelta;
		float newAlpha;
		float tickDelay = mySmoke.getTickDelay();
		if (ms <= myTopAlphaPhaseMs) {
			// Per-tick ramp, e.g. start 0.2, top 0.8, 600 ms phase, tickDelay 30 gives 20 ticks
			// and 0.03 per tick.
			newAlphaDelta = (myTopAlpha - myStartAlpha) / (myTopAlphaPhaseMs / tickDelay);
			newAlpha = myStartAlpha + (ms * myAlphaDelta / tickDelay);
			myNextTimeMs = myTopAlphaPhaseMs;
		}
		else if (ms <= myFadeAlphaPhaseMs) {
			newAlphaDelta = 0;
			newAlpha = myTopAlpha;
			myNextTimeMs = myFadeAlphaPhaseMs;
		}
		else {
			// alphaSpeed per second becomes a per-tick step, e.g. 0.5 with tickDelay 30 gives
			// -0.015; from 0.8 alpha falls below zero after about 54 ticks.
			newAlphaDelta = -myAlphaSpeed / (1000 / tickDelay);
			// Extrapolated from time already spent fading, so a late update still lands on the
			// right value.
			newAlpha = newAlphaDelta * (ms - myFadeAlphaPhaseMs) / tickDelay + myTopAlpha;
			myNextTimeMs = 1000000;
		}
		myAlpha = newAlpha;
		myAlphaDelta = newAlphaDelta;
	}

	public void start (long currentMs) {
		myStartMs = currentMs;
		myNextTimeMs = 0;
		readSmokeAlpha();
		// These are replaced when motionTick below runs updateTimeState, since myNextTimeMs is 0.
		myAlpha = 1.0f;
		myAlphaDelta = 0;
		p_reset();

		float ticksPerSecond = mySmoke.getTicksPerSecond();
		float windVectorSpeed = mySmoke.getDynamicWindSpeed();
		// The spread radius is split between X and Y by the ratio of 5 to the wind speed; with
		// radius 10 and wind 5, both ranges are about ±7.07, with no wind all spread is
		// horizontal.
		float windDistance = (float)Math.sqrt(5 * 5 + windVectorSpeed * windVectorSpeed);
		float startDelta = 5;
		float startRadius = mySmoke.spreadRadius;
		float startDx = startRadius * startDelta / windDistance;
		float startDy = startRadius * windVectorSpeed / windDistance;
		myStartDx = randomizeRange(-startDx, startDx) / ticksPerSecond;
		myStartDy = randomizeRange(-startDy, startDy) / ticksPerSecond;
		updateDx();
		updateDy();
		float startRotationRange = (float)Math.PI / 4;
		myRotationDelta = randomizeRange(-startRotationRange, startRotationRange) / ticksPerSecond;
		myBody.setRotation(0);
		myStartScale = randomizeRange(mySmoke.startScaleRange.getStart(), mySmoke.startScaleRange.getEnd());
		myBody.setScaleX(myStartScale);
		myBody.setScaleY(myStartScale);
		myScaleDelta = mySmoke.scaleSpeed / ticksPerSecond;
		myBody.setVisible(true);
		// Runs one tick at once, so the puff starts with first-phase alpha and its first offset.
		motionTick(currentMs);
	}

	private void readSmokeAlpha () {
		myStartAlpha = mySmoke.startAlpha;
		myTopAlpha = mySmoke.topAlpha;
		myTopAlphaPhaseMs = mySmoke.topAlphaPhaseMs;
		myFadeAlphaPhaseMs = mySmoke.fadeAlphaPhaseMs;
		myAlphaSpeed = mySmoke.alphaSpeed;
	}

	public void finish () {
		myBody.setVisible(false);
		finished = true;
	}

	private void updateDx () {
		float ticksPerSecond = mySmoke.getTicksPerSecond();
		// Random spread plus wind, both per tick; onSmokeChange calls this again, so a wind change
		// takes effect at once.
		dx = myStartDx + mySmoke.windDx / ticksPerSecond;
	}

	private void updateDy () {
		float ticksPerSecond = mySmoke.getTicksPerSecond();
		// Rises 5.4 units per second plus its spread, with an extra -0.2 per second squared
		// converted to ticks.
		dy = myStartDy - 5.4f / ticksPerSecond;
		day = -0.2f / (ticksPerSecond * ticksPerSecond);
	}

	private void p_reset () {
		x = 0;
		dx = 0;
		y = 0;
		dy = 0;
		day = 0;
	}

	public Sprite getBody () {
		return myBody;
	}

	/**
	 * Uniform in [min, max).
	 */
	private static float randomizeRange (float min, float max) {
		return (float)(min + ((max - min) * Math.random()));
	}

}
