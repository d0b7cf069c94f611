/*
 * Assembles the village part over the content named village_mc from palms, houses, lanterns and a
 * static green backdrop at the shared DISTANCE of 200, the same distance Palms uses for its tint.
 */
package yo.lib.landscape.seaside.village;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Village extends LandscapePart {

	public static final float DISTANCE = 200;
	
	public Village() {

		super("village_mc");
		
		add(new Palms());
		add(new Houses());
		add(new Lanterns());

		add(new StaticObjectPart("greenBack1_mc", DISTANCE));
	}

}
