/*
 * Holds a display object together with its y and its angle phase, amplitude and delta.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.pixi.DisplayObject;

public class Mast {

	public float y = 0;
	public float anglePhase = 0;
	public float angleAmp = 0;
	public float angleDelta = 0;
	public DisplayObject dob;

	public Mast (DisplayObject dob) {
		this.dob = dob;
	}

}
