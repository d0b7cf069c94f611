/*
 * Wraps one pine spray clip for rotation and lighting, tinting body_mc and an optional snow_mc
 * separately.
 */
package yo.lib.landscape.oriental.pine;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

public class PineSpray {
	private DisplayObject myDob;
	private DisplayObject myBodyMc;
	private DisplayObject mySnowMc;
	/**
	 * The sway angle in radians, advanced by PineSprayGroup.
	 */
	public float phase = 0;

	public PineSpray (DisplayObject dob2d) {
		myDob = dob2d;
		if (dob2d instanceof DisplayObjectContainer) {
			DisplayObjectContainer c2d = (DisplayObjectContainer)dob2d;
			myBodyMc = c2d.getChildByName("body_mc");
			mySnowMc = c2d.getChildByName("snow_mc");
		}
		// A clip without body_mc is tinted as a whole.
		if (myBodyMc == null) myBodyMc = dob2d;
	}

	public void updateLight (float[] ctv, float[] snowCtv) {
		CtvUtil.fill(myBodyMc, ctv);
		if (mySnowMc != null) CtvUtil.fill(mySnowMc, snowCtv);
	}

	public void setRotation (float rotation) {
		// Rotation applies to the whole clip, not only to its body.
		myDob.setRotation(rotation);
	}

	public DisplayObject getDob () {
		return myDob;
	}
}
