/*
 * Builds the back strip of the seaside land: a ground layer spanning distances 150 to 300, then a
 * tree layer at distance 300, both added as children.
 */
package yo.lib.landscape.seaside;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class BackLand extends LandscapePart {
	public static final float DISTANCE_BACK = 300;
	private static final float DISTANCE_FRONT = 150;

	public BackLand () {
		super("backLand_mc");

		AirCoveredPart ground = new AirCoveredPart(
			"ground_mc",
			DISTANCE_FRONT,
			DISTANCE_BACK);
		add(ground);

		StaticObjectPart trees = new StaticObjectPart("trees_mc", DISTANCE_BACK);
		add(trees);
	}
}
