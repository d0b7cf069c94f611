/*
 * Builds the town scene. The constructor sets parallax and flash values. doInit then creates a
 * wind model, adds a sky part under the root part, and adds a season book under the land part.
 * Distant parts go straight into the book, and street-level parts go in through a street-life
 * part. The public fields sky, streetLifePart, houseLine1 and houseLine2 let other parts reach
 * shared pieces; Balcony, for example, gets its people from streetLifePart. doContentPlay passes
 * the play flag to the wind model and to the optional sound controller, and doDispose releases
 * both before calling the base dispose.
 */
package yo.lib.landscape.town;

import yo.lib.effects.newyearTree.NewyearTreePart;
import yo.lib.landscape.town.firstLine.HouseLine1;
import yo.lib.landscape.town.secondLine.HouseLine2;
import yo.lib.landscape.town.street.StreetLifePart;
import yo.lib.sound.town.TownSoundController;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.HouseSmokePart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.SnowmanPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;
import yo.lib.stage.util.DynamicWindModel;

public class TownLandscape extends Landscape {
	
	/**
	 * doInit multiplies this by the vector scale to get pixelsPerMeter, which turns meter
	 * distances into pseudoZ values; at vector scale 1, 269 m becomes 269 * 3.967742 ≈ 1067.3.
	 */
	public static final float PIXELS_PER_METER = 3.967742f;
	
	private static final float DISTANCE_BIRDS = 400f;

	public static final float PARALLAX_DISTANCE = 400f;

	public static final float DISTANCE_GROUND_FRONT = 100f;

	private static final float DISTANCE_GROUND_BACK = 500f;

	private DynamicWindModel myWindModel;

	public ClassicSkyLandscapePart sky;

	public StreetLifePart streetLifePart;

	public HouseLine2 houseLine2;

	public HouseLine1 houseLine1;

	private LandSeasonBook myLandSeasonBook;

	private TownSoundController mySound;

	public TownLandscape() {
		setParallaxFocalLength(1f);
		setParallaxDistanceToLand(PARALLAX_DISTANCE);
		setParallaxRotationLandMaxShift(40.f, 10);
		setFlashScale(1.0666667f); // 100 * 1.0666667 = 106.67 (%)
	}

	@Override
	protected void doInit() {
		// some reference values
		pixelsPerMeter = PIXELS_PER_METER * getVectorScale();
		// The wind model gets the stage model and the current play state here, before the sound
		// controller receives it at the end of doInit.
		myWindModel = new DynamicWindModel();
		myWindModel.setStageModel(getStageModel());
		myWindModel.setPlay(isPlay());

		// create sky
		sky = new ClassicSkyLandscapePart("sky", "land");
		myRootPart.add(sky);

		LandSeasonBook book = new LandSeasonBook("landSeasonBook");
		myLandSeasonBook = book;
		myLandPart.add(book);

		Ozerki ozerki = new Ozerki("ozerki");
		book.add(ozerki);

		Tower tower = new Tower("tv_tower");
		book.add(tower);

		tower = new Tower("cell_tower");
		book.add(tower);

		StreetLifePart street = new StreetLifePart("streetLife");
		book.add(street);
		streetLifePart = street;

		// The ground is built from the front and back distance constants and placed under the
		// street part, not directly in the book.
		AirCoveredPart f = new AirCoveredPart("ground", DISTANCE_GROUND_FRONT, DISTANCE_GROUND_BACK);
		f.snowInWinter = true;
		street.add(f);

		HouseLine2 houseLine2 = new HouseLine2("secondLine");
		book.add(houseLine2);
		this.houseLine2 = houseLine2;

		// houseLine1 must exist before the Cafe is built, because the Cafe constructor receives
		// houseLine1.cafeHouse.
		HouseLine1 houseLine1 = new HouseLine1();
		street.add(houseLine1);
		this.houseLine1 = houseLine1;

		Trees trees = new Trees();
		street.add(trees);

		Cafe cafe = new Cafe("cafe", houseLine1.cafeHouse);
		street.add(cafe);

		Monument mon = new Monument("monument");
		street.add(mon);

		Booth booth = new Booth("booth");
		street.add(booth);

		Lanterns lanterns = new Lanterns();
		street.add(lanterns);

		BirdsPart birds = new BirdsPart(DISTANCE_BIRDS, "birds", "secondLine");
		birds.setParallaxDistance(Float.NaN);
		birds.birdType = "crow";
		book.add(birds);
		
		birds.setVectorHeight(150);

		Garlands garlands = new Garlands();
		street.add(garlands);
		
		NewyearTreePart newyearTree = new NewyearTreePart(269, "newyearTree", "first_line_house_7");
		newyearTree.vectorX = 578;
		newyearTree.vectorY = 1085;
		// The pseudoZ is derived from the same 269 passed to the constructor, so the depth order
		// matches that distance.
		newyearTree.pseudoZ = 269 * pixelsPerMeter;
		street.add(newyearTree);
		
		SnowmanPart snowman = new SnowmanPart("snowman", "booth");
		float snowmanScale = 0.6f;
		snowman.vectorX = 608.45f;
		snowman.vectorY = 1160.0f;
		float snowmanDistance = 206;
		// One distance, 206, feeds both pseudoZ and setDistance. The scale follows the vector
		// scale, so a vector scale of 2 gives a snowman scale of 1.2.
		snowman.pseudoZ = snowmanDistance * pixelsPerMeter;
		snowman.setDistance(snowmanDistance);
		snowman.scale = snowmanScale * getVectorScale();
		street.add(snowman);
		
		street.add(new HalloweenPart());
		
		// A sound controller is created only when the stage model has a sound manager, so mySound
		// can stay null; doDispose and doContentPlay check for that.
		if (this.getStageModel().soundManager != null) {
			mySound = new TownSoundController(this.getStageModel(), myWindModel);
			mySound.setPlay(myIsContentPlay);
			mySound.start();
		}

	}

	@Override
	protected void doDispose() {
		// Assumes doInit has run, since myWindModel is dereferenced without a null check.
		myWindModel.dispose();
		myWindModel = null;
		
		if (mySound != null) {
			mySound.dispose();
			mySound = null;
		}
		
		houseLine1 = null;
		houseLine2 = null;
		streetLifePart = null;
		
		super.doDispose();
	}

	@Override
	protected void doContentPlay(boolean value) {
		super.doContentPlay(value);
		myWindModel.setPlay(value);
		if (mySound != null) mySound.setPlay(value);
	}

	public static boolean DEBUG_DISABLE_SMOKE = false;

	/**
	 * Adds a HouseSmokePart at (x, y) with the given distance as a child of the given part, or
	 * does nothing while DEBUG_DISABLE_SMOKE is set. Houses call this from their constructors, so
	 * the flag has effect only if it is set before they are built.
	 */
	public static void addSmokePart(LandscapePart landscape, float x, float y, float distance) {
		if (DEBUG_DISABLE_SMOKE) return;
		HouseSmokePart smoke = new HouseSmokePart(distance);
		smoke.setLocation(x, y);
		landscape.add(smoke);
	}

	/**
	 * Returns null before doInit and after doDispose, since the wind model is created in the first
	 * and cleared in the second.
	 */
	public DynamicWindModel getWindModel() {
		return myWindModel;
	}

	public LandSeasonBook getLandSeasonBook() {
		return myLandSeasonBook;
	}

}
