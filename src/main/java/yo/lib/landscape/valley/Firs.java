/*
 * Animates three fir trees found by name in the part's content and keeps their light, play state
 * and wind sway in step with the stage. doAttach wraps each named child in a Fir, applies light
 * and wind once, and subscribes to the landscape's wind model. doDetach unsubscribes and disposes
 * the firs. Weather or light changes re-run reflectLight, and each wind change re-runs
 * reflectWindModel, which reads the wind model through a cast to ValleyLandscape.
 */
package yo.lib.landscape.valley;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.effects.fir.Fir;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

public class Firs extends LandscapePart
{
	private static final String[] NAMES = new String[] {"treeSmall", "treeMedium", "treeBig"};
	private ArrayList myFirs;
	
	public Firs ()
	{
		super("firs");
	}

	protected void doAttach ()
	{
		myFirs = new ArrayList();
		// The season is read only here and given to each Fir when it is built, so a season change
		// reaches the firs only through a new attach.
		boolean isWinter = stageModel.getDay().getSeasonId().equals(SeasonMap.SEASON_WINTER);
		for (int i = 0; i < NAMES.length; i++)
		{
			String name = NAMES[i];
			DisplayObjectContainer dob = (DisplayObjectContainer)getContentDob().getChildByName(name);
			Fir fir = new Fir(dob, getLandscape().getStageModel().ticker, isWinter, stageModel.newYearMonitor);
			myFirs.add(fir);
			fir.setPlay(isPlay());
		}
		
		reflectLight();
		((ValleyLandscape)getLandscape()).getWindModel().onChange.add(onWindModelChange);
		// Applies the current wind speed now instead of waiting for the next onChange event.
		reflectWindModel();
	}

	/**
	 * Unsubscribes before disposing so a wind event cannot reach disposed firs; myFirs is cleared
	 * and rebuilt on the next attach.
	 */
	protected void doDetach ()
	{
		((ValleyLandscape)getLandscape()).getWindModel().onChange.remove(onWindModelChange);
		int count = myFirs.size();
		for (int i = 0; i<count; i++)
		{
			Fir fir = (Fir)myFirs.get(i);
			fir.dispose();
		}
		myFirs = null;
	}
	
	protected void doPlay (boolean value)
	{
		int count = myFirs.size();
		for (int i = 0; i<count; i++)
		{
			Fir fir = (Fir)myFirs.get(i);
			fir.setPlay(value);
		}
		
	}
	
	protected void doStageModelChange (YoStageModelDelta delta)
	{
		if (delta.all || delta.weather || delta.light)
		{
			reflectLight();
		}
	}
	
	/**
	 * Scratch color-transform vectors, refilled and reused on every reflectLight call.
	 */
	float[] ctv = CtvUtil.createVector();
	float[] lampCtv = CtvUtil.createVector();
	float[] snowCtv = CtvUtil.createVector();
	
	private void reflectLight ()
	{
		// All three transforms are taken at distance 50: the plain one plus the "light" and "snow"
		// variants, passed with the night flag to every fir.
		stageModel.findColorTransform(ctv, 50);
		stageModel.findColorTransform(lampCtv, 50, "light");
		stageModel.findColorTransform(snowCtv, 50, "snow");
		boolean night = stageModel.light.isDarkForHuman();
		int count = myFirs.size();
		for (int i = 0; i<count; i++)
		{
			Fir fir = (Fir)myFirs.get(i);
			fir.updateLight(ctv, snowCtv, lampCtv, night);
		}
	}
	
	private EventListener onWindModelChange = new EventListener() {
		public void onEvent (Event event)
		{
			reflectWindModel();
		}
	};
	
	final void reflectWindModel ()
	{
		DynamicWindModel windModel = ((ValleyLandscape)getLandscape()).getWindModel();
		int count = myFirs.size();
		for (int i = 0; i<count; i++)
		{
			Fir fir = (Fir)myFirs.get(i);
			fir.setWindSpeedMs(windModel.getSpeed());
		}
	}
}
