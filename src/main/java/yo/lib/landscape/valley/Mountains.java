/*
 * Adds one static, snow-in-winter part per DISTANCES entry, mountain1 to mountain4, from 1500 out
 * to 7000.
 */
package yo.lib.landscape.valley;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Mountains extends LandscapePart {

	public static double[] DISTANCES = 
			new double[] {
			1500,
			3000,
			5000,
			7000,
	};
	
	public Mountains() {
		for (int i = 0; i < DISTANCES.length; i++) {
			float distance = (float)DISTANCES[i];
			// Index 0 gives mountain1 at 1500; index 3 gives mountain4 at 7000.
			String name = "mountain" + (i + 1);
			StaticObjectPart part = new StaticObjectPart(name, distance);
			part.snowInWinter = true;
			add(part);
		}
	}
}
