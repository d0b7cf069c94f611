/*
 * Produces a wind speed that fluctuates around the stage model's current wind. When the attached
 * stage model reports a change to its weather, or to everything, `update()` reads the 2D wind
 * speed and the gust speed. It then sets the generator's base value, spread and easing from them.
 * Each value change from the generator is re-dispatched through `onChange`, and listeners then
 * read `getSpeed()`. Only one stage model can be attached at a time, and `dispose()` detaches both
 * the generator and the model.
 */
package yo.lib.stage.util;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public class DynamicWindModel
{
	/**
	 * Ignores deltas that touch neither weather nor everything, and ignores any event that arrives
	 * after the model has been detached.
	 */
	private EventListener onStageModelChange = new EventListener()
	{
		@Override
		public void onEvent(Event event)
		{
			DeltaEvent e = (DeltaEvent)event;
			if(myStageModel != null)
			{
				YoStageModelDelta delta = (YoStageModelDelta)e.delta;
				if(delta.all || delta.weather)
				{
					update();
				}
			}
		}
	};
	private EventListener onWindGeneratorChange = new EventListener()
	{
		
		@Override
		public void onEvent(Event event)
		{
			// Carries no payload, so listeners are expected to call `getSpeed()` for the new
			// value.
			onChange.dispatch(null);
			
		}
	}; 
	public Signal onChange = new Signal();
	private DynamicWindSpeedGenerator myGenerator;
	YoStageModel myStageModel;
	
	public DynamicWindModel()
	{
		myGenerator = new DynamicWindSpeedGenerator();
		DynamicWindSpeedGenerator g = myGenerator; 
		// At 5 fps the generator's timer delay becomes 1000 / 5 × `D.slowFactor`, which is 200 ms
		// when the slow factor is 1.
		g.setFps(5);
		
		g.onChange.add(onWindGeneratorChange);
	}
	/**
	 * After the first call `myGenerator` is null, so a second call only logs a severe message and
	 * returns.
	 */
	public void dispose()
	{
		if(myGenerator == null)
		{
			D.severe("DynamicWindModel.dispose(), myGenerator instanceof null, skipped");
			return;
		}
		myGenerator.onChange.remove(onWindGeneratorChange);
		myGenerator.dispose();
		myGenerator = null;
				
	
		if(myStageModel != null)
		{
			myStageModel.onChange.remove(onStageModelChange);
			myStageModel = null;
		}
	}
	
	
	
	/**
	 * Swapping one non-null model for another is refused with a log message, so to switch you pass
	 * null first and then the new model. Passing null detaches the listener without calling
	 * `update()`.
	 */
	public void setStageModel(YoStageModel stageModel)
	{
		if(myStageModel != null && stageModel != null)
		{
			D.severe("DynamicWindModel, stageModel is already set");
			return;
		}
		if(myStageModel == stageModel) return;
		if(myStageModel != null) myStageModel.onChange.remove(onStageModelChange);
		myStageModel = stageModel;
		if(myStageModel != null) myStageModel.onChange.add(onStageModelChange);
		if(stageModel != null) update();		
	}
	
	/**
	 * NaN readings count as 0. With wind 10 and gusts 15, the radius is 15 − 10 = 5. With wind 10
	 * and gusts 8, the radius falls back to 0.2 × 10 = 2. The easing always starts at speed 0 and
	 * accelerates at |wind| units per second squared.
	 */
	final void update()
	{
		if(myStageModel == null) return;
		float v = myStageModel.getWindSpeed2d();
		if(Float.isNaN(v)) v = 0;
		float v2 = myStageModel.momentModel.weather.wind.gustsSpeed.getValue();
		if(Float.isNaN(v2)) v2 = 0;
		
		float vi = Math.abs(0.2f * v);
		
		float r = (Math.abs(v2) > Math.abs(v)) ? Math.abs(v2) - Math.abs(v) : vi;
		float interpolationAcceleration = Math.abs(v / 1);
		
		DynamicWindSpeedGenerator.InterpolationFunctor f = new DynamicWindSpeedGenerator.SimpleInterpolationFunctor(interpolationAcceleration * 0, interpolationAcceleration);
		
		myGenerator.setRadius(r);
		myGenerator.setInterpolationFunctor(f);
		myGenerator.setBaseValue(v);
		
	
	}
	
	/**
	 * Equals the base value from the last `update()` until the generator starts ticking.
	 */
	public float getSpeed()
	{
		return myGenerator.getValue();
	}
	
	public void setPlay(boolean playFlag)
	{
		myGenerator.setPlay(playFlag);
	}
	public boolean getPlay()
	{
		return myGenerator.isPlay();
	}
}
