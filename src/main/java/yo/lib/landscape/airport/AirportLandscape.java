/*
 * Builds the airport scene. The constructor fixes the parallax distance and the skyline outline.
 * doInit assembles a sky part plus a LandSeasonBook that holds the ground, static and lit objects,
 * city, terminal, runway, birds and a pumpkin, each with its own camera or parallax distance. An
 * AirportSoundController exists only when the stage model has a sound manager. It follows content
 * play and is disposed before the base class disposes.
 */
package yo.lib.landscape.airport;

import rs.lib.pixi.Point;

import yo.lib.effects.halloween.HalloweenPumpkinPart;
import yo.lib.landscape.airport.city.City;
import yo.lib.landscape.airport.runaway.Runaway;
import yo.lib.landscape.airport.terminal.Terminal;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.SkyLine;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.BirdsPart;
import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

public class AirportLandscape extends Landscape {
	public static final float DISTANCE_GROUND_FRONT = 10;
	public static final float DISTANCE_TREES = 400;
	private static final float DISTANCE_PARALLAX_FRONT = 200;
	private static final float DISTANCE_GROUND_BACK = 250;
	private static final float BIRDS_DISTANCE = 400;
	private AirportSoundController mySoundController;
	public ClassicSkyLandscapePart sky;
	
	public AirportLandscape() {
		setParallaxDistanceToLand(DISTANCE_PARALLAX_FRONT);
		
		// The skyline is a polyline of x,y points across the scene, and repeated x values form
		// vertical steps in the outline.
		skyLine = new SkyLine(new Point[] {
			new Point(0,680),
			new Point(150,680),
			new Point(150,760),
			new Point(225,760),
			new Point(225,620),
			new Point(328,620),
			new Point(328,730),
			new Point(390,730),
			new Point(460,740),
			new Point(460,780),
			new Point(520,780),
			new Point(520,700),
			new Point(640,700),
			new Point(640,770),
			new Point(690,770),
			new Point(690,670),
			new Point(757,670),
			new Point(757,800),
			new Point(757,810),
			new Point(960,810)
		});

	}
	
	@Override
	protected void doInit () {
		sky = new ClassicSkyLandscapePart("sky", "land");
		getRootPart().add(sky);

		LandSeasonBook landSeasonBook = new LandSeasonBook("landSeasonBook");
		
		LandscapePart part;
		part = new AirCoveredPart("ground_mc", DISTANCE_GROUND_FRONT, DISTANCE_GROUND_BACK);
		((AirCoveredPart)part).snowInWinter = true;
		landSeasonBook.add(part);
		part.setParallaxDistance(DISTANCE_PARALLAX_FRONT);
		
		part = new StaticObjectPart("trees_mc", DISTANCE_TREES);
		part.setParallaxDistance(DISTANCE_TREES);
		landSeasonBook.add(part);
		
		part = new Signs();
		part.setParallaxDistance(DISTANCE_PARALLAX_FRONT);
		landSeasonBook.add(part);
		
		part = new Beacons();
		part.setParallaxDistance(DISTANCE_PARALLAX_FRONT);
		landSeasonBook.add(part);
		
		part = new Lanterns();
		part.setParallaxDistance(250);
		landSeasonBook.add(part);
		
		part = new Poles();
		part.setParallaxDistance(250);
		landSeasonBook.add(part);
		
		part = new WindSockPart();
		part.setParallaxDistance(DISTANCE_PARALLAX_FRONT);
		landSeasonBook.add(part);
		
		part = new City();
		landSeasonBook.add(part);
	
		part = new Terminal();
		part.setParallaxDistance(280);
		landSeasonBook.add(part);
		
		part = new Runaway();
		part.setParallaxDistance(250);
		landSeasonBook.add(part);
		
		// birds
		BirdsPart b = new BirdsPart(BIRDS_DISTANCE, "birds", "ground_mc");
		b.setParallaxDistance(BIRDS_DISTANCE);
		landSeasonBook.add(b);
		b.setVectorHeight(1000);
		
		getLand().add(landSeasonBook);
		
		// pumpkin
		HalloweenPumpkinPart pumpkinPart = new HalloweenPumpkinPart(200);
		// The pumpkin is placed at fixed scene coordinates x 310, y 940.
		pumpkinPart.x = 310;
		pumpkinPart.y = 940;
		pumpkinPart.scaleRadiusPercent = 0.1f;
		pumpkinPart.identityScale = 1f;
		landSeasonBook.add(pumpkinPart);

		// Without a sound manager no controller is created, which is why doDispose and
		// doContentPlay both check it for null.
		if(getStageModel().soundManager != null) {
			mySoundController = new AirportSoundController(getStageModel());
			// Play state is set before start, so the first reflectModel runs under the landscape's
			// current play state.
			mySoundController.setPlay(isPlay());
			mySoundController.start();
		}

	}

	@Override
	protected void doDispose() {
		if(mySoundController != null) {
			// Released before super.doDispose, so sound is shut down before the base class
			// teardown runs.
			mySoundController.dispose();
			mySoundController = null;
		}
		
		super.doDispose();
	}
	
	@Override
	protected void doContentPlay(boolean value) {
		super.doContentPlay(value);
		if(mySoundController != null)mySoundController.setPlay(value);
	}
}
