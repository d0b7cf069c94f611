/*
 * Adds one static, snow-in-winter fir part per DISTANCES entry, named fir1 to fir9, each placed at
 * its entry's distance.
 */
package yo.lib.landscape.valley;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class DistantFirs extends LandscapePart {

	public static double[] DISTANCES = 
			new double[] {
			1000,
			1000,
			1000,
			900,
			700,
			700,
			500,
			600,
			500
	};

	public DistantFirs() {
		for (int i = 0; i < DISTANCES.length; i++) {
			float distance = (float)DISTANCES[i];
			// Names are 1-based, so index 0 becomes fir1 at distance 1000.
			String name = "fir" + (i + 1);
			StaticObjectPart part = new StaticObjectPart(name, distance);
			part.snowInWinter = true;
			add(part);
		}
	}
}
