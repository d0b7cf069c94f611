/*
 * Builds one static hill layer for each entry in DISTANCES, named hill1_mc, hill2_mc and so on.
 * Each layer is placed and parallaxed at its listed distance and set to show snow in winter.
 */
package yo.lib.landscape.village;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class DistantHillsPart extends LandscapePart {
	public static float[] DISTANCES = { 1000, 3000, 7000, 10000 };


	public DistantHillsPart() {
		super("distantHills_mc");
		
		for (int i = 0; i < DISTANCES.length; i++) {
			float d = DISTANCES[i];
			String name = "hill" + (i + 1) + "_mc";
			StaticObjectPart hill = new StaticObjectPart(name, d);
			hill.setParallaxDistance(d);
			hill.snowInWinter = true;
			add(hill);
		}
	}

}
