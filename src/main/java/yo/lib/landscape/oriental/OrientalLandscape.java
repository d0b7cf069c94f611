/*
 * Assembles the oriental scene with a pond, bridge, house and pine. The constructor sets the land
 * parallax and the skyline profile, and doInit creates a wind model, puts the sky under the root
 * part and fills a season book under the land part. Each part gets a tint distance and a parallax
 * distance, and the far pieces are marked snowInWinter. A sound controller exists only when the
 * stage model has a sound manager. doDispose and doContentPlay use myWindModel directly, so they
 * expect doInit to have run.
 */
package yo.lib.landscape.oriental;

import java.util.ArrayList;

import rs.lib.pixi.Point;

import yo.lib.effects.halloween.HalloweenPumpkinPart;
import yo.lib.landscape.oriental.house.House;
import yo.lib.landscape.oriental.mountains.MountainsPart;
import yo.lib.landscape.oriental.pine.Pine;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.SkyLine;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.SnowmanPart;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.landscape.parts.horse.HorseWalkingArea;
import yo.lib.stage.landscape.parts.horse.WalkingHorsesPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;
import yo.lib.stage.util.DynamicWindModel;

public class OrientalLandscape extends Landscape {
	private static final float DISTANCE_FAR_PARALLAX = 600f;
	private static final float DISTANCE_FAR_FOREST_FIELD = 800f;
	private static final float DISTANCE_RIGHT_GROUND_FRONT = 400;
	private static final float DISTANCE_RIGHT_GROUND_BACK = 600;
	private static final float DISTANCE_SMALL_TREES = 600;
	public static final float DISTANCE_BRIDGE = 400;
	private static final float DISTANCE_BIRDS = 400;
	private static final float HORSE_DISTANCE_SCALE = 1.2f;

	private OrientalSoundController mySoundController;

	public Pine pine;
	public ClassicSkyLandscapePart sky;

	/**
	 * The wind model is shared with the sound controller so that wind sound follows it, and
	 * getWindModel exposes it to other parts.
	 */
	private DynamicWindModel myWindModel;
	
	public OrientalLandscape () {
		setParallaxDistanceToLand(200);
		// The horizon is a polyline of points running from x 0 to x 960.
		skyLine = new SkyLine(new Point[] {
			new Point(0, 745),
			new Point(105,745),
			new Point(230, 680),
			new Point(320, 680),
			new Point(480, 760),
			new Point(630, 730), 
			new Point(710, 740), 
			new Point(770, 690), 
			new Point(960, 726)
		});
	}
	
	@Override
	protected void doInit() {
		// The wind model is created first because the sound controller built at the end of doInit
		// takes it. It is handed the current play state so it starts in step with the landscape.
		myWindModel = new DynamicWindModel();
		myWindModel.setStageModel(getStageModel());
		myWindModel.setPlay(this.isPlay());
		
		// Only the sky is attached to the root part; every other part goes into the season book
		// below.
		sky = new ClassicSkyLandscapePart("sky", "land");
		myRootPart.add(sky);
		LandSeasonBook book = new LandSeasonBook("landSeasonBook");
		myLandPart.add(book);
		book.add(new Foreground());
		MountainsPart mountains = new MountainsPart();
		book.add(mountains);
		House house = new House();
		// The house and the pine shift with the bridge parallax of 400.
		house.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(house);
		pine = new Pine();
		pine.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(pine);
		// The far forest, the field and the right forest all share a tint of 800 and a parallax of
		// 600.
		StaticObjectPart part = new StaticObjectPart("farForest_mc", DISTANCE_FAR_FOREST_FIELD);
		part.setParallaxDistance(DISTANCE_FAR_PARALLAX);
		part.snowInWinter = true;
		book.add(part);
		part = new StaticObjectPart("farField_mc", DISTANCE_FAR_FOREST_FIELD);
		part.setParallaxDistance(DISTANCE_FAR_PARALLAX);
		part.snowInWinter = true;
		book.add(part);
		part = new StaticObjectPart("farRightForest_mc", DISTANCE_FAR_FOREST_FIELD);
		part.setParallaxDistance(DISTANCE_FAR_PARALLAX);
		part.snowInWinter = true;
		book.add(part);
		part = new StaticObjectPart("centerGround_mc", DISTANCE_SMALL_TREES);
		part.setParallaxDistance(DISTANCE_SMALL_TREES);
		part.snowInWinter = true;
		book.add(part);
		// The small trees and the pagoda are tinted as at 600 but move with the bridge's parallax
		// of 400.
		part = new StaticObjectPart("smallTrees_mc", DISTANCE_SMALL_TREES);
		part.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(part);
		part = new StaticObjectPart("pagoda_mc", DISTANCE_SMALL_TREES);
		part.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(part);
		part = new StaticObjectPart("bridgeReflection_mc", DISTANCE_BRIDGE);
		part.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(part);
		part = new StaticObjectPart("leftWaterStones_mc", DISTANCE_BRIDGE);
		part.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(part);
		part = new StaticObjectPart("rightWaterStones_mc", DISTANCE_BRIDGE);
		part.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(part);
		part = new StaticObjectPart("piles_mc", DISTANCE_BRIDGE);
		part.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(part);
		part = new StaticObjectPart("bridge_mc", DISTANCE_BRIDGE);
		part.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(part);
		PondWaterPart water = new PondWaterPart();
		water.setParallaxDistance(DISTANCE_BRIDGE);
		book.add(water);
		// The right ground is tinted across a range from 400 at the front to 600 at the back.
		AirCoveredPart structurePart = new AirCoveredPart("rightGround_mc", DISTANCE_RIGHT_GROUND_FRONT, DISTANCE_RIGHT_GROUND_BACK);
		structurePart.setParallaxDistance(DISTANCE_BRIDGE);
		structurePart.snowInWinter = true;
		book.add(structurePart);
		// The birds are tinted at 400 and shift at 600, and their vector height is set after they
		// are added.
		BirdsPart birdsPart = new BirdsPart(
				DISTANCE_BIRDS, "birds_mc", "bridge_mc");
		birdsPart.setParallaxDistance(DISTANCE_FAR_PARALLAX);
		book.add(birdsPart);
		birdsPart.setVectorHeight(150f);
		SnowmanPart snowman = new SnowmanPart("snowman");
		// The snowman is placed at vector (720, 850).
		snowman.vectorX = 720;
		snowman.vectorY = 850;
		book.add(snowman);
		snowman.setParallaxDistance(DISTANCE_FAR_PARALLAX);
		addHorseHost(book);
		HalloweenPumpkinPart pumpkins = new HalloweenPumpkinPart(260f);
		pumpkins.x = 920;
		pumpkins.y = 930;
		pumpkins.scaleRadiusPercent = 0.1f;
		pumpkins.identityScale = 1;
		book.add(pumpkins);
		
		// Without a sound manager, mySoundController stays null, which is why dispose and
		// doContentPlay check it.
		if (getStageModel().soundManager != null) {
			mySoundController = new OrientalSoundController(getStageModel(), myWindModel);
			mySoundController.setPlay(isPlay());
			mySoundController.start();
		}
	}

	@Override
	protected void doDispose() {
		// The wind model and sound are released before super.doDispose().
		myWindModel.dispose();
		myWindModel = null;
		
		if (mySoundController != null) {
			mySoundController.dispose();
		}
		super.doDispose();
	}

	@Override
	protected void doContentPlay(boolean value) {
		// The content play state is forwarded to the wind model and, when present, to the sound
		// controller.
		super.doContentPlay(value);
		myWindModel.setPlay(value);
		
		if (mySoundController != null) {
			mySoundController.setPlay(value);
		}
	}
	
	public DynamicWindModel getWindModel() {
		return myWindModel;
	}
	
	/**
	 * Adds one walking area for the horses, entered only from the left, spanning x 0 to 500 at y
	 * 825. The host uses 600 both as its distance and as its parallax distance, with a distance
	 * scale of 1.2.
	 */
	private void addHorseHost(LandscapePart landSeasonBook) {
		WalkingHorsesPart host = new WalkingHorsesPart("horse_mc", "bridge_mc");
		ArrayList<HorseWalkingArea> areas = new ArrayList(); 
		HorseWalkingArea area = new HorseWalkingArea();
		area.leftEntrance = true;
		area.rightEntrance = false;
		area.leftBorder = 0;
		area.rightBorder = 500f;
		area.y = 825f;
		areas.add(area);
		host.areas = areas;
		host.setDistance(DISTANCE_FAR_PARALLAX);
		host.setParallaxDistance(DISTANCE_FAR_PARALLAX);
		host.distanceScale = 1.2f;
		landSeasonBook.add(host);
	}
}
