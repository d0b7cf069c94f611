/*
 * Generates a value that wanders around a base value. A timer ticks at the configured fps, and
 * each tick moves `myValue` from the start of the current leg toward a random target in [base −
 * loRadius, base + hiRadius]. The distance moved is the interpolation functor's offset for the
 * time elapsed since the leg began. When that distance would overshoot the target, the value lands
 * on the target and a new leg starts from there. Changing the base, either radius or the fps
 * resets `myLastValue` to NaN, so the next tick starts a fresh leg from the base value. In debug
 * mode, ticks instead bounce the value by a fixed step.
 */
package yo.lib.stage.util;

import java.util.Date;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

public class DynamicWindSpeedGenerator
{
	private EventListener interpolationTick = new EventListener()
	{
		@Override
		public void onEvent(Event e)
		{
			// A tick that finds no leg in progress only sets one up and does not dispatch.
			if(myIsDebug) debugInterpolationTick();
			else
			{	
				if(Float.isNaN(myLastValue))
				{
					startInterpolation(myBaseValue);
				}
				else
				{
					if(myLastTime == null) throw new RuntimeException("myLastTime is null, myLastValue=" + myLastValue);
					
					Date curTime = new Date();
			
					// Time is measured from the start of the leg, not from the previous tick, so
					// `dv` is the total distance covered on this leg so far.
					long deltaTime = curTime.getTime() - myLastTime.getTime(); 
		
					float dt = deltaTime / 1000f;   
					float dv = myInterpolationFunctor.offset(dt);
			
					// Points the offset toward the target, so a falling leg subtracts from the
					// start value.
					if(myNextValue - myLastValue < 0) dv = -dv;
			
					myValue = myLastValue + dv;
						
					// Example: start 10, target 12, `dv` 2.5 > 2, so the value becomes 12 and the
					// next leg starts from 12.
					if(Math.abs(dv) > Math.abs(myNextValue - myLastValue))
					{
						myValue = myNextValue;
						dispatchValueChange();
						startInterpolation(myValue);
					}
					else
					{
						dispatchValueChange();
					}
				}
			}
		}
	
	};
	boolean myIsDebug = false;
	/**
	 * Debug step added on each tick; its sign flips at the ±10 bound.
	 */
	private float myDebugDv = 0.05f;
	float myBaseValue = 0;
	private float myHiRaduis = 0;
	private float myLoRadius = 0;
	float myValue = 0;
	float myNextValue;
	/**
	 * NaN means no leg is in progress, which is also the state before the first tick.
	 */
	float myLastValue = Float.NaN;
	Date myLastTime = null;
	private boolean myIsPlay = false;
	private Timer myTimer;
	private float myFps = 25;
	public Signal onChange = new Signal();
	
	/**
	 * Used until `setInterpolationFunctor` replaces it.
	 */
	InterpolationFunctor myInterpolationFunctor = new SimpleInterpolationFunctor(1f, 5f);
	
	/**
	 * `offset(t)` returns the distance covered t seconds after a leg starts.
	 */
	public static abstract class InterpolationFunctor
	{
		public float initialSpeed;
		public float acceleration;
		public InterpolationFunctor(float initialSpeed, float acceleration) 
		{
			this.initialSpeed = initialSpeed;
			this.acceleration = acceleration;
		}
		public abstract float offset(float t);
	}
	public static class SimpleInterpolationFunctor extends InterpolationFunctor
	{
		
		public SimpleInterpolationFunctor(float initialSpeed, float acceleration)
		{
			super(initialSpeed, acceleration);
		}
		@Override
		public float offset(float t)
		{
			// Uniformly accelerated motion: with initial speed 0, acceleration 10 and t = 0.5, the
			// result is 0 + 10 × 0.25 / 2 = 1.25.
			float ds = initialSpeed * t + acceleration * t * t / 2;
			return ds;
		}
		
	}

	public DynamicWindSpeedGenerator()
	{
		setRadius(2);
		
		// 40 ms per tick gives 25 fps, matching the default `myFps`.
		long delay = (long)(40f * D.slowFactor);
		myTimer = new Timer(delay);
		myTimer.onTick.add(interpolationTick);
	}
	public void dispose()
	{
		myTimer.onTick.remove(interpolationTick);
		myTimer.stop();
	}

	
	final void startInterpolation(float lastValue)
	{
		myLastValue = lastValue;
		myLastTime = new Date();
		// `Math.random()` lies in [0, 1), so with base 10 and both radii 2 the target lies in [8,
		// 12).
		myNextValue = (float)(getMin() + Math.random() * (getMax() - getMin()));
		
		
	}
	
	
	//======================================================
	// Behavior
	//======================================================
	
	public boolean isPlay()
	{
		return myIsPlay;
	}

	public void setPlay(boolean playFlag)
	{
		if(myIsPlay != playFlag)
		{
			myIsPlay = playFlag;
			validateTimer();
		}
	}

	/**
	 * Acts only when the timer's running state differs from the play flag. Stopping also clears
	 * the leg, so resuming starts from the base value.
	 */
	private void validateTimer()
	{
		boolean playFlag = myIsPlay;
		if(myTimer.isRunning() != playFlag)
		{
			if(playFlag) myTimer.start();
			else myTimer.stop(); 
			
			if(!playFlag)
			{
				invalidateInterpolation();
			}
		}
	}
	
	
	//======================================================
	// Properties
	//======================================================
	public float getValue()
	{
		return myValue;
	}
	
	public void setBaseValue(float v)
	{
		if( Float.isNaN(v) )
		{
			D.severeStackTrace("v is NaN");
			return;
		}
		if(myBaseValue == v) return;
		myBaseValue = v;
		// The visible value jumps straight to the new base before the next leg begins.
		myValue = v;
		invalidateInterpolation();
	}
	public float getBaseValue()
	{
		return myBaseValue;
	}
	/**
	 * Sets both radii to the same value, giving a symmetric spread around the base.
	 */
	public void setRadius(float v)
	{
		if(myHiRaduis == v && myLoRadius == v) return;
		myHiRaduis = v;
		myLoRadius = v;
		invalidateInterpolation();
		
	}
	public void setHiRadius(float v)
	{
		if(myHiRaduis == v) return;
		myHiRaduis = v;
		invalidateInterpolation();
	}
	public void setLoRadius(float v)
	{
		if(myLoRadius == v) return;
		myLoRadius = v;
		invalidateInterpolation();
	}
	/**
	 * Does not reset the leg, so a leg in progress continues with the new functor, measured from
	 * its original start time.
	 */
	public void setInterpolationFunctor(InterpolationFunctor f)
	{
		myInterpolationFunctor = f;
	}

	
	private float getMax()
	{
		return myBaseValue + myHiRaduis;  
	}
	private float getMin()
	{
		return myBaseValue - myLoRadius;  
	}

	private void invalidateInterpolation()
	{
		myLastValue = Float.NaN;
	}
	
	final void dispatchValueChange()
	{
		onChange.dispatch(null);
	}
	
	
	final void debugInterpolationTick()
	{
		// Reverses direction when the next step would take the magnitude past 10.
		if(Math.abs(myValue + myDebugDv) > 10) 
		{
			myDebugDv = -myDebugDv;
		}
		
		myValue += myDebugDv;
		dispatchValueChange();
	}
	public void setFps(float v)
	{
		if(myFps == v) return;
		myFps = v;
		validateDelay();
		invalidateInterpolation();
		
	}

	private void validateDelay()
	{
		
		// At 5 fps with slow factor 1 the delay is 200 ms. At 0 fps the division gives Infinity,
		// which the cast turns into `Long.MAX_VALUE`. A negative fps is clamped to 0.
		long delay = (long)Math.max(0, 1000f / myFps * D.slowFactor);
		myTimer.setDelay(delay);
	}
	
}
