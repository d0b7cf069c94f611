/*
 * Places a flock of sheep in the valley for every season except winter. doStart builds one depth
 * projector that the flock and every sheep share. doAttach picks an area polygon, builds the flock
 * and fills it with 15 to 25 sheep produced by the inner factory. doDetach disposes the flock so
 * the next attach can build a fresh one.
 */
package yo.lib.landscape.valley;

import rs.lib.D;
import rs.lib.Projector2d;
import rs.lib.geom.Polygon;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;

import yo.lib.effects.sheep.Sheep;
import yo.lib.effects.sheep.SheepArea;
import yo.lib.effects.sheep.SheepFlock;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;

public class SheepPart extends LandscapePart
{
	
	/**
	 * Flat x,y pairs in vector units: five vertices for the default area next to the river.
	 */
	private static final double[] SHEEP_RIGHT_AREA = new double[] {
		619.2, 910.2, 570.5, 934.65, 438.7, 915.2, 552.7,
			884.7, 609.7, 875.2                                      
	};
	
	/**
	 * Three vertices for the alternative, farther area.
	 */
	private static final double[] SHEEP_FAR_AREA = new double[] {
		632, 859.5,
		436.9, 908.25,
		313.75, 872                                    
	};
	
	public static final float SYMBOL_SCALE = 0.3f;
	SheepFlock myFlock;
	
	Projector2d myActorProjector;
	
	public SheepPart ()
	{
		super("sheep");
	}
	
	protected void doStart ()
	{
		float scale = getVectorScale();
		// Projects along the y/z line from (868, 600) to (910, 400), scaled by the vector scale,
		// with x projection turned off.
		myActorProjector = Projector2d.fromYZLine(868 * scale, 600 * scale, 910 * scale, 400 * scale);
		myActorProjector.setIdentityScaleZ(400 * scale);
		myActorProjector.setXProjectionEnabled(false);
	}

	protected void doAttach ()
	{
		// A flock left over from an earlier attach is logged and kept as it is, so no second flock
		// is built.
		if (myFlock != null)
		{
			D.severe("myFlock is not null");
		}
		else if (!RsUtil.equal(stageModel.getDay().getSeasonId(), SeasonMap.SEASON_WINTER))
		{
			double[] areaPolygonData = SHEEP_RIGHT_AREA;
			
			// Gives about a one-in-five chance of using the far area.
			if (Math.random() < 0.2) areaPolygonData = SHEEP_FAR_AREA;

			Polygon polygon = new Polygon(areaPolygonData);
			
			SheepArea area = new SheepArea();
			area.outline = polygon;
			DisplayObjectContainer dob = getContentDob();
			
			myFlock = new SheepFlock(myLandscape, dob, area);
			myFlock.actorFactory = new SheepFactory();
			myFlock.projector = myActorProjector;
			myFlock.vectorScale = getVectorScale();
			// The flock count is a random integer from 15 to 25.
			int n = RandomUtil.rangeInt(15, 25);
			myFlock.saturate(n);
		}
	}
	
	protected void doDetach ()
	{
		if (myFlock != null)
		{
			myFlock.dispose();
			myFlock = null;
		}
	}
	
	protected void doReflectParallax ()
	{
		super.doReflectParallax();
	}
	
	class SheepFactory implements SheepFlock.ActorFactory
	{
		public Sheep create ()
		{
			// Each sheep gets its own display object from the "SheepShape" key and shares the
			// part's projector and flock.
			DisplayObject dob = createDobForKey("SheepShape");
			((Sprite)dob).filtering = 1;
			Sheep sheep = new Sheep(myFlock, myLandscape, dob);
			sheep.setScale(1f);
			sheep.projector = myActorProjector;
			return sheep;
		}
	}
}
