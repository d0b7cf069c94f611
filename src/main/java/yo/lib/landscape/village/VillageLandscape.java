/*
 * Builds the village scene: the sky and the burdock foreground sit on the root part, while the
 * hills, tree, house, trees, fence, ground, horses, birds, snowman, garland and pumpkin go into a
 * season book on the land part. The constructor fixes the parallax settings, and doInit creates
 * the parts and a wind model. doInit also creates a sound controller that shares that wind model,
 * but only when the stage model has a sound manager. Play changes are forwarded to the wind model
 * and the sound controller, and disposal releases both before the base class.
 */
package yo.lib.landscape.village;

import yo.lib.effects.halloween.HalloweenPumpkinPart;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.FlowerForegroundPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.SnowmanPart;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.landscape.parts.garland.GarlandPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;
import yo.lib.stage.util.DynamicWindModel;

public class VillageLandscape extends Landscape {
    public static final float GROUND_FAR = 500;

    private static float BIRDS_DISTANCE = 600;

    public ClassicSkyLandscapePart sky;
    public HousePart house;
    public FlowerForegroundPart foreground;
    private VillageSoundController mySoundController;
    private DynamicWindModel myWindModel;


    /**
     * The land distance given here equals GROUND_FAR, the same distance later given to the tree,
     * the ground area and the horses.
     */
    public VillageLandscape() {
        setParallaxFocalLength(1);
        setParallaxDistanceToLand(GROUND_FAR);
        setParallaxPercentOfScroll(0.2f);
    }

    protected void doInit() {

        // The wind model is made first because the sound controller built at the end of doInit
        // receives it, and doDispose and doContentPlay call it with no null check.
        myWindModel = new DynamicWindModel();
        myWindModel.setStageModel(getStageModel());
        myWindModel.setPlay(myIsContentPlay);

        // Unlike most parts, the sky goes on the root part, not into the season book.
        sky = new ClassicSkyLandscapePart("sky", "land");
        myRootPart.add(sky);

        LandSeasonBook season = new LandSeasonBook("landSeasonBook");
        myLandPart.add(season);

        DistantHillsPart hills = new DistantHillsPart();
        season.add(hills);


        TreePart tree = new TreePart("leftArea_mc/singleTreeContainer_mc");
        tree.setParallaxDistance(VillageLandscape.GROUND_FAR);
        season.add(tree);

        house = new HousePart("house_mc");
        house.setParallaxDistance(HousePart.DISTANCE);
        season.add(house);

        // Trees and fence take HousePart.DISTANCE both as constructor argument and as parallax
        // distance, which puts them at the house's depth.
        StaticObjectPart trees = new StaticObjectPart("trees_mc", HousePart.DISTANCE);
        trees.setParallaxDistance(HousePart.DISTANCE);
        trees.snowInWinter = true;
        season.add(trees);

        StaticObjectPart fence = new StaticObjectPart("distantFence_mc", HousePart.DISTANCE);
        fence.setParallaxDistance(HousePart.DISTANCE);
        season.add(fence);

        AirCoveredPart area = new AirCoveredPart("leftArea_mc/ground_mc", 50, GROUND_FAR);
        area.setParallaxDistance(VillageLandscape.GROUND_FAR);
        season.add(area);
        area.snowInWinter = true;


        // Horses get GROUND_FAR as both walking distance and parallax distance, matching the
        // ground area they walk on.
        VillageWalkingHorsesPart horses = new VillageWalkingHorsesPart("leftArea_mc/horses");
        horses.setDistance(VillageLandscape.GROUND_FAR);
        horses.setParallaxDistance(VillageLandscape.GROUND_FAR);
        season.add(horses);

        foreground = new FlowerForegroundPart("foreground");
        // The burdock clips are found under the stage model's clipDir, so the foreground depends
        // on that directory being set.
        foreground.dir = getStageModel().clipDir + "/stage/foreground/burdocks";
        foreground.setParallaxDistance(200);
        myRootPart.add(foreground);

        // Crows at BIRDS_DISTANCE (600) refer by name to "trees_mc", the same symbol used by the
        // trees part above.
        BirdsPart birds = new BirdsPart(BIRDS_DISTANCE, "birds", "trees_mc");
        birds.birdType = "crow";
        birds.setVectorHeight(125);
        season.add(birds);

        // The snowman at (330, 930) and the pumpkin at (320, 928) sit at almost the same spot.
        SnowmanPart snowman = new SnowmanPart("snowman");
        snowman.vectorX = 330;
        snowman.vectorY = 930;
        season.add(snowman);
        snowman.setParallaxDistance(500);

        GarlandPart garland = new GarlandPart("garland_mc");
        garland.setParallaxDistance(HousePart.DISTANCE);
        season.add(garland);

        HalloweenPumpkinPart pumpkin = new HalloweenPumpkinPart(500);
        pumpkin.x = 320;
        pumpkin.y = 928;
        pumpkin.scaleRadiusPercent = 0.1f;
        pumpkin.identityScale = 0.75f;
        season.add(pumpkin);

        // Sound is optional: without a sound manager mySoundController stays null, which is why
        // doDispose and doContentPlay check it.
        if (getStageModel().soundManager != null) {
            mySoundController = new VillageSoundController(getStageModel(), myWindModel);
            // Play state is set before start, so the initial reflectModel runs with the correct
            // play flag.
            mySoundController.setPlay(myIsContentPlay);
            mySoundController.start();
        }

    }

    /**
     * The wind model is released and cleared first, then the sound controller (which unsubscribes
     * from the stage model), then the base part tree.
     */
    protected void doDispose () {
        myWindModel.dispose();
        myWindModel = null;

        if (mySoundController != null) mySoundController.dispose();

        super.doDispose();
    }

    protected void doContentPlay(boolean play) {
        super.doContentPlay(play);

        myWindModel.setPlay(play);

        if (mySoundController != null) mySoundController.setPlay(play);
    }
}
