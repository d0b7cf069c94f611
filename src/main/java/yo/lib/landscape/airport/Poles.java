/*
 * Groups Pole parts under the poles_mc clip, each at camera distance 400 and named from its loop
 * index plus one.
 */
package yo.lib.landscape.airport;

import yo.lib.stage.landscape.LandscapePart;

public class Poles extends LandscapePart {
	private static final int COUNT = 5;
	
	public Poles() {
		super("poles_mc");
		for(int i=1; i<COUNT; i++) {
			Pole b = new Pole(400, "pole" + (i+1) + "_mc");
			add(b);
		}
	}
}
