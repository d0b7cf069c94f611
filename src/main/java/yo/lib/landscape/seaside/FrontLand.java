/*
 * Builds the nearest land strip: a ground layer spanning distances 10 to 250 and a plant layer at
 * distance 10, each given its own parallax distance before being added.
 */
package yo.lib.landscape.seaside;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class FrontLand extends LandscapePart {
	public static final float DISTANCE_BACK = 250;
	public static final float DISTANCE_FRONT = 10;
	public static final float DISTANCE_PARALLAX_FRONT = 200;

	public FrontLand () {
		super("frontLand_mc");

		LandscapePart ground = new AirCoveredPart(
			"ground_mc",
			DISTANCE_FRONT,
			DISTANCE_BACK);
		ground.setParallaxDistance(DISTANCE_BACK);
		add(ground);

		LandscapePart agava = new StaticObjectPart("agava_mc", DISTANCE_FRONT);
		// The plant is placed at distance 10 but moves under parallax as if it stood at 200.
		agava.setParallaxDistance(DISTANCE_PARALLAX_FRONT);
		add(agava);
	}

	@Override
	protected void doAttach () {
	}
}
