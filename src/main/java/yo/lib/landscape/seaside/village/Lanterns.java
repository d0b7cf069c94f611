/*
 * Adds four Lantern parts named "lantern1_mc" through "lantern4_mc".
 */
package yo.lib.landscape.seaside.village;

import yo.lib.stage.landscape.LandscapePart;

public class Lanterns extends LandscapePart {

	private static final int LANTERN_COUNT = 4;

	public Lanterns() {
		for (int i = 0; i < LANTERN_COUNT; i++) {
			String dobName = "lantern" + (i+1) + "_mc";
			add(new Lantern(dobName));
		}
	}

}
