/*
 * Holds one leaf display object and the sway phase that PalmMotion advances.
 */
package yo.lib.landscape.seaside.village;

import rs.lib.pixi.DisplayObject;

public class PalmLeaf {
	
	public float phase = 0;
	public DisplayObject dob;

	public PalmLeaf(DisplayObject dob) {
		this.dob = dob;
	}

}
