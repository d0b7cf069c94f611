/*
 * Builds the valley scene and owns the wind model and the optional sound controller that its parts
 * and sounds share. doInit creates the wind model first, then puts the sky at the root and fills a
 * land season book with static objects, animated parts and effects. Each part gets an object
 * distance and one of four parallax tiers (1000, 1200, 1500, 2000). doContentPlay passes the play
 * state on to the wind model and the sound controller, and doDispose releases both before the base
 * cleanup. Parts such as Firs read the wind model through getWindModel.
 */
package yo.lib.landscape.valley;

import yo.lib.effects.halloween.HalloweenPumpkinPart;
import yo.lib.sound.ValleySoundController;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.SeasonBook;
import yo.lib.stage.landscape.parts.SnowmanPart;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;
import yo.lib.stage.util.DynamicWindModel;

public class ValleyLandscape extends Landscape
{
	/// layer distances
	
	public static final float DISTANCE_FRONT = 50;
	/**
	 * Object distances apart from the parallax tiers; several parts reuse a tier value as their
	 * object distance.
	 */
	public static final float DISTANCE_HILL_BACK = 1000;
	private static final float DISTANCE_PARALLAX_1 = 1000;
	private static final float DISTANCE_PARALLAX_2 = 1200;
	private static final float DISTANCE_PARALLAX_3 = 1500; 
	private static final float DISTANCE_PARALLAX_4 = 2000; 
	
	// item distances
	
	private static final float DISTANCE_BIRDS = 600;
	private static final float DISTANCE_WIND_MILL = 450;
	private static final float DISTANCE_HAYSTACKS = 400;
	private static final float DISTANCE_FENCE = 350;
	private static final float DISTANCE_HILL_LEFT = 500;
	private static final float DISTANCE_BRIDGE = 1500;
	
	// base
	
	private DynamicWindModel myWindModel;
	/**
	 * Stays null when the stage model has no sound manager, so every use checks for null.
	 */
	private ValleySoundController mySoundController;
		
	/**
	 * Kept as a field, but the land parts are added through the local reference in doInit.
	 */
	private SeasonBook myLandSeasonBook;
	
	public ValleyLandscape ()
	{
		// The land as a whole uses the 1200 tier, the same as most mid-ground parts.
		setParallaxDistanceToLand(DISTANCE_PARALLAX_2);
	}

	protected void doInit ()
	{
		// wind model
		
		myWindModel = new DynamicWindModel();
		// The wind model exists before any part is added, so parts that cast to this class and
		// call getWindModel can read it on attach.
		myWindModel.setStageModel(getStageModel());
		myWindModel.setPlay(isPlay());

		// sky
		ClassicSkyLandscapePart sky = new ClassicSkyLandscapePart("sky", "land");
		getRootPart().add(sky);

		// land

		SeasonBook land = new LandSeasonBook("landSeasonBook");
		// Every land object below goes into this season book rather than straight into the land.
		myLandSeasonBook = land;
		getLand().add(land);

		// front
		StaticObjectPart front = new StaticObjectPart("front", DISTANCE_FRONT);
		front.snowInWinter = true;
		// Foreground pieces (front, firs, stump, snowman, pumpkin) share the nearest tier, 1000.
		front.setParallaxDistance(DISTANCE_PARALLAX_1);
		land.add(front);
		
		// firs
		LandscapePart firs = new Firs();
		firs.setParallaxDistance(DISTANCE_PARALLAX_1);
		land.add(firs);
		
		// stump
		StaticObjectPart stump = new StaticObjectPart("stump", DISTANCE_FRONT);
		stump.snowInWinter = true;
		stump.setParallaxDistance(DISTANCE_PARALLAX_1);
		land.add(stump);
				
		// hill left
		StaticObjectPart hillLeft = new StaticObjectPart("hillLeft", DISTANCE_HILL_LEFT);
		hillLeft.snowInWinter = true;
		hillLeft.setParallaxDistance(DISTANCE_PARALLAX_2);
		land.add(hillLeft);
		
		// haystacks
		LandscapePart haystack1 = new StaticObjectPart("haystack1", DISTANCE_HAYSTACKS);
		land.add(haystack1);
		haystack1.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// haystacks
		LandscapePart haystack2 = new StaticObjectPart("haystack2", DISTANCE_HAYSTACKS);
		land.add(haystack2);
		haystack2.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// fence
		LandscapePart fence = new StaticObjectPart("fence", DISTANCE_FENCE);
		land.add(fence);
		fence.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// sheep
		LandscapePart sheep = new SheepPart();
		land.add(sheep);
		sheep.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// barn
		LandscapePart barn = new StaticObjectPart("barn", DISTANCE_WIND_MILL);
		land.add(barn);
		barn.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// wind mill
		LandscapePart windMill = new WindMill("windMill", DISTANCE_WIND_MILL);
		// The windmill shares its distance of 450 with the barn.
		land.add(windMill);
		windMill.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// bridge
		StaticObjectPart bridge = new StaticObjectPart("bridge", DISTANCE_BRIDGE);
		bridge.snowInWinter = true;
		land.add(bridge);
		bridge.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// bridge shadow
		StaticObjectPart bridgeShadow = new StaticObjectPart("bridgeShadow", DISTANCE_BRIDGE);
		bridgeShadow.snowInWinter = true;
		land.add(bridgeShadow);
		bridgeShadow.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// water part
		RiverWaterPart waterPart = new RiverWaterPart();
		land.add(waterPart);
		waterPart.setParallaxDistance(DISTANCE_PARALLAX_2);
		
		// river bush right
		StaticObjectPart riverBushRight = new StaticObjectPart("riverBushRight", DISTANCE_HILL_BACK);
		riverBushRight.snowInWinter = true;
		riverBushRight.setParallaxDistance(DISTANCE_PARALLAX_2);
		land.add(riverBushRight);
		
		// river bush left
		StaticObjectPart riverBushLeft = new StaticObjectPart("riverBushLeft", DISTANCE_HILL_BACK);
		riverBushLeft.snowInWinter = true;
		riverBushLeft.setParallaxDistance(DISTANCE_PARALLAX_2);
	
		land.add(riverBushLeft);
		
		// birds
		BirdsPart birds = new BirdsPart(DISTANCE_BIRDS, "birds", "hillLeft");
		land.add(birds);
		birds.setParallaxDistance(DISTANCE_PARALLAX_3);
		
		// The birds use the 1500 tier while sitting at distance 600.
		birds.setVectorHeight(500);
				
		// village hill
		StaticObjectPart villageHill = new StaticObjectPart("villageHill", DISTANCE_PARALLAX_3);
		villageHill.snowInWinter = true;
		villageHill.setParallaxDistance(DISTANCE_PARALLAX_3);
		land.add(villageHill);
		
		// village
		LandscapePart village = new Village("village");
		village.setParallaxDistance(DISTANCE_PARALLAX_3);
		land.add(village);
		
		// woodland
		StaticObjectPart woodland = new StaticObjectPart("woodland", DISTANCE_PARALLAX_4);
		woodland.snowInWinter = true;
		woodland.setParallaxDistance(DISTANCE_PARALLAX_3);
		land.add(woodland);
		
		// hill right
		StaticObjectPart hillRight = new StaticObjectPart("hillRight", DISTANCE_HILL_BACK);
		hillRight.snowInWinter = true;
		hillRight.setParallaxDistance(DISTANCE_PARALLAX_2);
		land.add(hillRight);
		
		// hill right front forest
		StaticObjectPart hillRightFrontForest = new StaticObjectPart("hillRightFrontForest", DISTANCE_HILL_BACK);
		hillRightFrontForest.snowInWinter = true;
		hillRightFrontForest.setParallaxDistance(DISTANCE_PARALLAX_2);
		land.add(hillRightFrontForest);
		
		// hill right back forest
		StaticObjectPart hillRightBackForest = new StaticObjectPart("hillRightBackForest", DISTANCE_HILL_BACK + 800);
		// Set 800 beyond the other hill-back objects, at distance 1800.
		hillRightBackForest.snowInWinter = true;
		hillRightBackForest.setParallaxDistance(DISTANCE_PARALLAX_2);
		land.add(hillRightBackForest);
		
		// distant firs
		DistantFirs distantFirs = new DistantFirs();
		// Each of the distant firs keeps its own distance but shares the 1200 tier.
		distantFirs.setParallaxDistance(DISTANCE_PARALLAX_2);
		land.add(distantFirs);
		
		// snowman
		SnowmanPart snowman = new SnowmanPart("snowman");
		// The snowman is placed at vector (250, 950), close to the pumpkin at (240, 954).
		snowman.vectorX = 250;
		snowman.vectorY = 950;
		snowman.setParallaxDistance(DISTANCE_PARALLAX_1);
		land.add(snowman);
		
		// mountains
		LandscapePart mountains = new Mountains();
		land.add(mountains);
		// The mountains alone use the farthest tier, 2000.
		mountains.setParallaxDistance(DISTANCE_PARALLAX_4);
		
		// halloween pumpkin
		HalloweenPumpkinPart pumpkin = new HalloweenPumpkinPart(DISTANCE_FRONT);
		pumpkin.setParallaxDistance(DISTANCE_PARALLAX_1);
		pumpkin.x = 240;
		pumpkin.y = 954;
		pumpkin.scaleRadiusPercent = 0.1f;
		pumpkin.identityScale = 1f;
		land.add(pumpkin);

		// sound controller
		if (getStageModel().soundManager != null) {
			// The sound controller shares the same wind model and starts in the current play
			// state.
			mySoundController = new ValleySoundController(getStageModel(), myWindModel);
			mySoundController.setPlay(isPlay());
			mySoundController.start();
		}
	}
	
	protected void doDispose ()
	{
		// The wind model is always created in doInit, so it is disposed without a null check,
		// unlike the sound controller.
		myWindModel.dispose();
		myWindModel = null;
		
		if (mySoundController != null)
		{
			mySoundController.dispose();
			mySoundController = null;
		}

		super.doDispose();
	}
	
	protected void doContentPlay (boolean value)
	{
		super.doContentPlay(value);
		// Pausing the content also pauses the wind model and the sounds, which keeps the fir sway
		// and the audio in step with playback.
		myWindModel.setPlay(value);
		if (mySoundController != null)
			mySoundController.setPlay(value);
	}
	
	public DynamicWindModel getWindModel ()
	{
		// Null after doDispose.
		return myWindModel;
	}
}
