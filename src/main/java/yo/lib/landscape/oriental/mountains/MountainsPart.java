/*
 * Builds the mountain range as five static layers, one for each entry in DISTANCES, followed by
 * the smoke part. The layers are named mountain1_mc to mountain5_mc, and the third one, at 3000,
 * is created as a FujiPart.
 */
package yo.lib.landscape.oriental.mountains;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class MountainsPart extends LandscapePart {
	public static float[] DISTANCES = {750, 1500, 3000, 5000, 7000};

	public MountainsPart () {
		super("mountains_mc");
		for (int i = 0; i < DISTANCES.length; i++) {
			float distance = DISTANCES[i];
			StaticObjectPart op;
			String mcName = "mountain" + (i + 1) + "_mc";
			boolean isFuji = i + 1 == 3;
			if (isFuji) {
				op = new FujiPart(mcName, distance);
			}
			else {
				op = new StaticObjectPart(mcName, distance);
			}
			if (i + 1 == 3 || i + 1 == 4) {
				op.snowInWinter = true;
			}
			else {
				op.snowInWinter = true;
			}
			op.setParallaxDistance(distance);
			add(op);
		}
		add(new MountainSmokePart());
	}
}
