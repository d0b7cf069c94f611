/*
 * Adds a StaticObjectPart for each sign whose DISTANCES entry is nonzero.
 */
package yo.lib.landscape.airport;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Signs extends LandscapePart {
	private static final float[] DISTANCES = {
		0, 
		20,
		0,
		0,
		100,
		100,
		100,
		100
	};
	
	public Signs() {
		super();
		for(int i=0; i<DISTANCES.length; i++) {
			float d = DISTANCES[i];
			// A zero distance skips that slot while names still follow array position, so sign2_mc
			// sits at 20 and sign5_mc to sign8_mc sit at 100.
			if(d == 0) continue;
			String name = "sign" + (i+1) + "_mc";
			StaticObjectPart part = new StaticObjectPart(name, d);
			add(part);
		}
	}

}
