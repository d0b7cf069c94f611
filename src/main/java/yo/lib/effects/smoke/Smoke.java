/*
 * Animates smoke as a container of pooled puff sprites. A timer tick listener advances the clock,
 * fades visibility, eases the smoothed wind toward its target and ticks the puffs, which spawn on
 * a schedule and return to a pool when finished. Wind, density and temperature setters call
 * update, which re-derives alpha, timing, scale, spread and spawn interval from the smoothed wind
 * speed, reconfigures the wind generator and pushes changes to live puffs. Generator change events
 * refresh the dynamic wind speed and windDx.
 */
package yo.lib.effects.smoke;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.util.DynamicWindSpeedGenerator;

public class Smoke extends DisplayObjectContainer {
	public static final float METERS_PER_PIXEL = 0.11F;
	private static float SMOOTH_WIND_DELTA = 1.0F;	private static float VISIBILITY_DELTA = 0.005F;
	private long myNextPuffMs;
	private Texture[] myPuffTextures;
	public Range startScaleRange;
	private EventListener motionTick = new MotionTickListener(this);	private EventListener onWindSpeedChange = new WindSpeedChangeListener(this);
	public float startAlpha = 0.2F;
	public long topAlphaPhaseMs = 500L;
	public long fadeAlphaPhaseMs = 1000L;
	public float alphaSpeed = 0.05F;
	public float topAlpha = 1.0F;
	public float scaleSpeed = 1.5F;
	public float spreadRadius = 1.0F;
	public float windDx = 0.0F;
	public boolean rotationEnabled = true;
	private float myDensity = 1.0F;
	private float myTemperatureDensityFactor = 1.0F;
	private float myDensityFactor = 1.0F;
	float myVisibility = 0.0F;
	float myVisibilityStep = 0.0F;
	private float myWindSpeed = 0.0F;
	private float mySmoothWindSpeed = 0.0F;
	/**
	 * NaN until the generator reports a value; getDynamicWindSpeed then falls back to the smoothed
	 * speed.
	 */
	private float myDynamicWindSpeed = 0.0F / 0.0F;
	boolean myIsSmoothWind = true;
	private boolean myDebugBlockAutoSpawn = false;
	
	private ArrayList myPuffs = new ArrayList();
	private ArrayList myPuffPool = new ArrayList();
	/**
	 * Roughly 15 ticks per second when slowFactor is 1.
	 */
	Timer myTickTimer = new Timer((long)(66.666664F * D.slowFactor));	private Range myPathSpawnRange;
	private DynamicWindSpeedGenerator myWindGenerator;
	
	long myCurrentMs;

	public Smoke()
	{
		myTickTimer.onTick.add(motionTick);
		
		myPathSpawnRange = new Range(100.0F, 400.0F);
		
		myWindGenerator = new DynamicWindSpeedGenerator();
		myWindGenerator.setFps(5.0F);
		myWindGenerator.onChange.add(onWindSpeedChange);
		
		myCurrentMs = System.currentTimeMillis();
		
		update();
	}
	
	protected void doBeforeChildrenDispose()
	{
		disposePuffs();
		
		myTickTimer.stop();
		myTickTimer.onTick.remove(motionTick);
		
		myWindGenerator.onChange.remove(onWindSpeedChange);
		myWindGenerator.dispose();
	}

	public void setPlay(boolean play)
	{
		// Repeated calls with the current state do nothing, so the clock is not reset twice.
		if (myTickTimer.isRunning() == play) return;
		
		myTickTimer.setPlay(play);
		myWindGenerator.setPlay(play);
		
		if (play)
		{
			// Resetting to wall time keeps the first tick after a pause from jumping across the
			// paused interval.
			myCurrentMs = System.currentTimeMillis();
			if (!myDebugBlockAutoSpawn) {
				spawnPuff(myCurrentMs);
			}
		}
	}
	
	public boolean isPlay() {
		return myTickTimer.isRunning();
	}
	
	public void smoothPlay()
	{
		setPlay(true);
		// Spreads the rise from 0 to 1 over the saturation time in ticks; e.g. 17000 ms with a 66
		// ms tick and slowFactor 1 gives about 258 ticks, a step near 0.0039.
		myVisibilityStep = (1.0F / (getSaturationTimeMs() / (myTickTimer.getDelay() / D.slowFactor)));
	}
	public void smoothStop() {
		if (isPlay()) {
			// A fixed step of 0.005 takes 200 ticks from full visibility to zero, where the tick
			// listener stops playback.
			myVisibilityStep = (-VISIBILITY_DELTA);
		}
	}
	



	/**
	 * Pre-simulates a full puff lifetime of ticks ending at the current clock so the smoke appears
	 * fully developed at once. Resetting myNextPuffMs makes the first simulated tick spawn a puff,
	 * and the smoothed wind is snapped first so update uses the final speed.
	 */
	public void saturate()
	{
		clearPuffs();
		
		myVisibility = 1.0F;
		myVisibilityStep = 0.0F;
		myNextPuffMs = -1L;
		

		resolveSmoothWind();
		
		update();
		
		long timelineMs = getSaturationTimeMs();
		long delay = myTickTimer.getDelay();
		// E.g. 17000 ms over a 66 ms delay gives 257 ticks; above 500 the count drops to 200.
		int nTotalMs = Math.round(timelineMs / delay);
		long runningMs = myCurrentMs - timelineMs;
		if (nTotalMs > 500) {
			nTotalMs = 200;
			D.severe("Smoke.saturate(), too many ticks, n=" + 200);
		}
		for (int i = 0; i < nTotalMs; i++)
		{
			runningMs += delay;
			tickPuffs(runningMs);
		}
		
		if (myPuffs.size() > 50) {
			D.severe("Smoke.saturate(), too many puffs, n=" + myPuffs.size());
		}
	}
	
	private long getSaturationTimeMs() {
		// Fade phase plus the time for alpha to climb from startAlpha to topAlpha at alphaSpeed
		// per second; with the field defaults 1000 + 0.8 / 0.05 * 1000 = 17000 ms.
		long timelineMs = (long)(fadeAlphaPhaseMs + (topAlpha - startAlpha) / alphaSpeed * 1000.0F);
		return timelineMs;
	}
	
	private void spawnPuff() {
		spawnPuff(-1L);
	}
	
	private void spawnPuff(long timeMs)
	{
		// -1 stands for the current wall time.
		if (timeMs == -1L) {
			timeMs = System.currentTimeMillis();
		}
		Puff puff = requestPuff();
		
		if (puff != null)
		{
			myPuffs.add(puff);
			
			puff.start(timeMs);
		}
	}
	
	/**
	 * Reuses the last pooled puff, clearing its finished flag; otherwise builds a centred sprite
	 * from a random texture, so textures must be set before the pool is empty.
	 */
	private Puff requestPuff()
	{
		Puff p;
		if (myPuffPool.size() != 0)
		{
			p = (Puff)myPuffPool.remove(myPuffPool.size() - 1);
			p.finished = false;
		} else {
			Sprite sp = new Sprite(myPuffTextures[RandomUtil.rangeInt(0, myPuffTextures.length - 1)]);
			sp.setPivotX(sp.getWidth() / 2.0F);
			sp.setPivotY(sp.getHeight() / 2.0F);
			
			p = new Puff(sp, this);
		}
		return p;
	}
	
	final void tickPuffs(long timeMs)
	{
		int n = myPuffs.size();
		for (int i = 0; i < n; i++)
		{
			Puff p = (Puff)myPuffs.get(i);
			p.motionTick(timeMs);
			
			if (p.finished)
			{
				// Decrementing n and i keeps the loop on the element that shifted into this index.
				myPuffs.remove(i);
				myPuffPool.add(p);
				
				n--;
				i--;
			}
		}
		
		// Spawns at most one puff per call, even if several intervals have passed.
		if ((myNextPuffMs == -1L) || (myNextPuffMs <= timeMs))
		{
			myNextPuffMs = ((long)myPathSpawnRange.randomize() + timeMs);
			if (!myDebugBlockAutoSpawn) {
				spawnPuff(timeMs);
			}
		}
	}
	
	private void updatePuffs() {
		if (myCurrentMs == -1L) {
			D.severe("updatePuffs(), currentMs instanceof undefined");
		}
		int n = myPuffs.size();
		for (int i = 0; i < n; i++)
		{
			((Puff)myPuffs.get(i)).onSmokeChange(myCurrentMs);
		}
	}
	
	public void clearPuffs()
	{
		int n = myPuffs.size();
		for (int i = 0; i < n; i++)
		{
			Puff p = (Puff)myPuffs.get(i);
			p.finish();
			// Finished puffs go back to the pool for reuse instead of being dropped.
			myPuffPool.add(p);
		}
		myPuffs.clear();
	}
	
	private void disposePuffs()
	{
		int n = myPuffs.size();
		for (int i = 0; i < n; i++)
		{
			Puff p = (Puff)myPuffs.get(i);
			p.dispose();
		}
		myPuffs = new ArrayList();
	}
	
	public void debugSpawnPuff() {
		spawnPuff();
	}
	
	public void debugBlockAutoSpawn(boolean b) {
		myDebugBlockAutoSpawn = b;
	}
	
	/**
	 * Swapping textures discards the pool so sprites built from the old textures are not reused.
	 */
	public void setPuffTextures(Texture[] textures) {
		if (myPuffTextures != textures) {
			myPuffTextures = textures;
			clearPuffs();
			myPuffPool = new ArrayList();
		}
	}

	public void setTemperature(float degreesCelsius)
	{
		// The factor runs between 0.7 at -20 °C and 0.1 at 30 °C, so warm air gives thinner smoke.
		myTemperatureDensityFactor = MathUtil.linearReflection(degreesCelsius, -20.0F, 30.0F, 0.7F, 0.1F);
		updateDensity();
	}
	private void setDensity(float density) {
		if (Float.isNaN(density)) {
			return;
		}
		if (myDensity != density) {
			myDensity = density;
			update();
		}
	}
	private void updateDensity() {
		// Density is the product of the caller's factor and the temperature factor.
		myDensity = myDensityFactor * myTemperatureDensityFactor;
		update();
	}
	public void setDensityFactor(float densityFactor) {
		if (myDensityFactor != densityFactor) {
			myDensityFactor = densityFactor;
			updateDensity();
		}
	}
	
	public void setWindSpeed(float windSpeed)
	{
		if (Float.isNaN(windSpeed)) {
			D.severe("Smoke.setWindSpeed(), windSpeed instanceof Float.NaN");
			return;
		}
		if (myWindSpeed != windSpeed)
		{
			myWindSpeed = windSpeed;
			// Takes one smoothing step immediately so update sees movement toward the new target.
			updateSmoothWindSpeed();
			update();
		}
	}
	public float getWindSpeed() {
		return myWindSpeed;
	}
	public void resolveSmoothWind() {
		mySmoothWindSpeed = myWindSpeed;
	}
	float getDynamicWindSpeed() {
		// Prefers the generator's live value once it has produced one.
		float v = !Float.isNaN(myDynamicWindSpeed) ? myDynamicWindSpeed : mySmoothWindSpeed;
		return v;
	}
	
	final void update()
	{
		float windSpeed = Math.abs(mySmoothWindSpeed);
		






		// Alpha goes first; the wind generator is reconfigured before reflectDynamicWindSpeed
		// reads it, and puffs are refreshed last so they see every new value.
		updateAlpha();
		


		topAlphaPhaseMs = (long)MathUtil.linearReflection(windSpeed, 5.0F, 15.0F, 3000.0F, 200.0F);
		fadeAlphaPhaseMs = (long)MathUtil.linearReflection(windSpeed, 5.0F, 15.0F, 3000.0F, 200.0F);
		alphaSpeed = MathUtil.linearReflection(windSpeed, 5.0F, 15.0F, 0.05F, 0.4F);
		



		float sizeTop = MathUtil.linearReflection(windSpeed, 1.0F, 15.0F, 0.1F, 0.15F);
		// A spread of ±25 %; e.g. sizeTop 0.1 gives scales 0.075 to 0.125.
		float sizeRange = sizeTop / 100.0F * 25.0F;
		startScaleRange = new Range(sizeTop - sizeRange, sizeTop + sizeRange);
		



		scaleSpeed = MathUtil.linearReflection(windSpeed, 0.0F, 15.0F, 0.04F, 0.1F);
		



		spreadRadius = MathUtil.linearReflection(windSpeed, 1.0F, 15.0F, 0.9F, 4.0F);
		

		// The interval falls from 800 ms at wind 1 to 1 ms at wind 12; both range ends are equal,
		// so spawning is regular.
		float pathSpawnMs = MathUtil.linearReflection(windSpeed, 1.0F, 12.0F, 800.0F, 1.0F);
		myPathSpawnRange = new Range(pathSpawnMs, pathSpawnMs);
		




		updateWindGenerator();
		

		reflectDynamicWindSpeed();
		


		updatePuffs();
	}
	/**
	 * Returns true only if the smoothed speed changed. With smoothing on it moves 1 per call
	 * toward the target without overshoot, e.g. 3 toward 5.5 gives 4, 5, 5.5.
	 */
	final boolean updateSmoothWindSpeed() {
		boolean answer;
		if (mySmoothWindSpeed == myWindSpeed)
		{
			answer = false;
		} else {
			if (!myIsSmoothWind)
			{
				mySmoothWindSpeed = myWindSpeed;
				answer = true;
			} else {
				if (mySmoothWindSpeed < myWindSpeed)
				{
					mySmoothWindSpeed += SMOOTH_WIND_DELTA;
					if (mySmoothWindSpeed > myWindSpeed) {
						mySmoothWindSpeed = myWindSpeed;
					}
				}
				else
				{
					mySmoothWindSpeed -= SMOOTH_WIND_DELTA;
					if (mySmoothWindSpeed < myWindSpeed) {
						mySmoothWindSpeed = myWindSpeed;
					}
				}
				answer = true;
			}
		}
		return answer; }

	private void updateAlpha() {
		float absWindSpeed = Math.abs(mySmoothWindSpeed);
		float a = MathUtil.linearReflection((float)absWindSpeed, 1.0F, 20.0F, 1.0F, 0.0F);
		topAlpha = (myDensity * a);
		startAlpha = Math.round(0.05F * a);
	}
	final void reflectDynamicWindSpeed() {
		float newValue = myWindGenerator.getValue();
		myDynamicWindSpeed = newValue;
		
		// Keeps the sign and grows with the square of the speed: 5 gives 8.5, -5 gives -8.5.
		windDx = (newValue * Math.abs(newValue) / 5.0F * 1.7F);
	}
	
	private void updateWindGenerator() {
		float windSpeed = mySmoothWindSpeed;
		float windSpeedAbs = Math.abs(windSpeed);
		
		// Gusts are widest (radius 2) in calm air and vanish from speed 5 upward.
		float radius = MathUtil.linearReflection(windSpeedAbs, 0.0F, 5.0F, 2.0F, 0.0F);
		float scale = Math.abs((5.0F + mySmoothWindSpeed) / 2.0F);
		




		// E.g. smoothed speed 3 gives scale 4 and a functor built from 1 and 4.
		DynamicWindSpeedGenerator.SimpleInterpolationFunctor f = new DynamicWindSpeedGenerator.SimpleInterpolationFunctor(scale / 4.0F, scale);
		

		myWindGenerator.setBaseValue(mySmoothWindSpeed);
		myWindGenerator.setRadius(radius);
		myWindGenerator.setInterpolationFunctor(f);
	}
	

	public void ctvUpdated()
	{
		int n = myPuffs.size();
		for (int i = 0; i < n; i++)
		{
			((Puff)myPuffs.get(i)).updateLight();
		}
	}
	
	DynamicWindSpeedGenerator getWindGenerator() {
		return myWindGenerator;
	}
	
	float getVisibility() {
		return myVisibility;
	}
	
	float getTickDelay() {
		return myTickTimer.getDelay();
	}
	
	/**
	 * E.g. a 66 ms delay gives about 15.15 ticks per second.
	 */
	float getTicksPerSecond() {
		return 1000.0F / getTickDelay();
	}
}
