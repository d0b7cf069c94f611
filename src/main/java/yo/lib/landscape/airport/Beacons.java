/*
 * Creates one Beacon per DISTANCES entry, named by position from beacon1_mc upward, with the entry
 * as its camera distance.
 */
package yo.lib.landscape.airport;

import yo.lib.stage.landscape.LandscapePart;

public class Beacons extends LandscapePart {
	/**
	 * Seventeen camera distances, where index i belongs to beacon(i+1)_mc; for example, index 11
	 * gives beacon12_mc at 200.
	 */
	private static final float[] DISTANCES = {
		20,
		20,
		50, 
		50, 
		50,
		50,
		
		20,
		20,
		50,
		50,
		50,
		
		200,
		200,
		200,
		200,
		200,
		200,
	};
	
	public Beacons() {
		super();
		for(int i=0; i<DISTANCES.length; i++) {
			float d = DISTANCES[i];
			String name = "beacon" + (i+1) + "_mc";
			Beacon t = new Beacon(name, d);
			add(t);
		}
	}
}
