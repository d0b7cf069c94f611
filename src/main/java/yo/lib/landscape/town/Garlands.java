/*
 * Builds six garland parts in three groups. Colored garlands use style 1 with a 2000 period. White
 * garlands use style 4 with offPhase 0.2 and no period set. Static white garlands use style 2 and
 * set no timing at all.
 */
package yo.lib.landscape.town;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.garland.GarlandPart;

public class Garlands extends LandscapePart {

	private static final String[] COLORED = {
		"GarlandLamps",
		"GarlandHouse3"
	};

	private static final String[] WHITE = {
		"GarlandHouse2",
		"GarlandFineFood"
	};

	private static final String[] STATIC_WHITE = {
		"GarlandTree4",
		"GarlandTree5"
	};
	
	public Garlands() {
		for (String name : COLORED) {
			GarlandPart g = new GarlandPart(name);
			g.period = 2000;
			// offPhase and frameFraction are set only for the two blinking groups.
			g.offPhase = 0.3f;
			g.frameFraction = 0.5f;
			g.setStyle(1);
			add(g);
		}
		for (String name : WHITE) {
			GarlandPart g = new GarlandPart(name);
			g.setStyle(4);
			g.offPhase = 0.2f;
			g.frameFraction = 0.5f;
			add(g);
		}
		for (String name : STATIC_WHITE) {
			GarlandPart g = new GarlandPart(name);
// static white
			g.setStyle(2);
			add(g);
		}
	}

}
