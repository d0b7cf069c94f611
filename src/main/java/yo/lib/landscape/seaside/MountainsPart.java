/*
 * Builds one static mountain layer per entry of DISTANCES, keyed mountain1_mc through mountain5_mc
 * in order, each using its distance both for depth and for parallax.
 */
package yo.lib.landscape.seaside;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class MountainsPart extends LandscapePart {
	public static float[] DISTANCES = new float[] {
		1000, 2000, 5000, 7000, 10000 };

	public MountainsPart () {
		super("mountains_mc");

		for (int i = 0; i < DISTANCES.length; i++) {
			float distance = DISTANCES[i];
			String key = "mountain" + (i + 1) + "_mc";
			StaticObjectPart part = new StaticObjectPart(key, distance);
			part.setParallaxDistance(distance);
			add(part);
		}
	}
}
