/*
 * Assembles the seaside scene in doInit: a sky part under the root, then a Mediterranean season
 * book under the land holding mountains, front land, back land, village, sea, seagulls and a
 * pumpkin, and finally an optional sound controller. That controller exists only when the stage
 * model has a sound manager. Its play state follows doContentPlay, and it is disposed in doDispose
 * before the base disposal runs.
 */
package yo.lib.landscape.seaside;

import yo.lib.effects.halloween.HalloweenPumpkinPart;
import yo.lib.landscape.seaside.sea.Sea;
import yo.lib.landscape.seaside.village.Village;
import yo.lib.model.location.climate.ClimateUtil;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

public class SeasideLandscape extends Landscape {
	public ClassicSkyLandscapePart sky;
	private SeasideSoundController mySoundController;
	private final static float BIRDS_DISTANCE = 300;
	public Sea sea;

	public SeasideLandscape () {
		setParallaxFocalLength(1);
		setParallaxDistanceToLand(200);
	}

	@Override
	protected void doInit () {
		sky = new ClassicSkyLandscapePart("sky", "land");
		getRootPart().add(sky);

		LandSeasonBook land = new LandSeasonBook("landSeasonBook");
		land.setClimateId(ClimateUtil.MEDITERRANIAN);
		getLand().add(land);

		land.add(new MountainsPart());
		land.add(new FrontLand());

		BackLand back = new BackLand();
		back.setParallaxDistance(BackLand.DISTANCE_BACK);
		land.add(back);

		Village village = new Village();
		village.setParallaxDistance(500);
		land.add(village);

		Sea sea = new Sea();
		land.add(sea);
		// Publishes the created sea through the public field; until here the local variable
		// shadows that field.
		this.sea = sea;

		BirdsPart bp = new BirdsPart(BIRDS_DISTANCE, "birds", "sea_mc");
		bp.birdType = "seagull";
		land.add(bp);
		bp.setVectorHeight(20f);

		HalloweenPumpkinPart pumpkin = new HalloweenPumpkinPart(200);
		pumpkin.x = 677;
		pumpkin.y = 943;
		pumpkin.scaleRadiusPercent = 0.1f;
		pumpkin.identityScale = 0.75f;
		land.add(pumpkin);

		if (getStageModel().soundManager != null) {
			mySoundController = new SeasideSoundController(getStageModel());
			// Play state is set before start because start reflects the model immediately.
			mySoundController.setPlay(isPlay());
			mySoundController.start();
		}
	}

	@Override
	protected void doDispose () {
		if (mySoundController != null) {
			mySoundController.dispose();
			mySoundController = null;
		}
		super.doDispose();
	}

	@Override
	protected void doContentPlay (boolean value) {
		super.doContentPlay(value);

		if (mySoundController != null) {
			mySoundController.setPlay(value);
		}
	}

}
