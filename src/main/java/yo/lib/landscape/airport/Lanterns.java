/*
 * Groups five Lantern parts, lantern1_mc to lantern5_mc, under the lanterns_mc clip, each at
 * camera distance 400.
 */
package yo.lib.landscape.airport;

import yo.lib.stage.landscape.LandscapePart;

public class Lanterns extends LandscapePart {
	private static final int COUNT = 5;
	public Lanterns() {
		super("lanterns_mc");
		for(int i=0; i<COUNT; i++) {
			LandscapePart p = new Lantern(400, "lantern" + (i+1) + "_mc");
			add(p);
		}
	}
}
