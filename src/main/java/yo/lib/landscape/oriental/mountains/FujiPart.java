/*
 * A static object part at a given distance that adds no behaviour of its own.
 */
package yo.lib.landscape.oriental.mountains;

import yo.lib.stage.landscape.parts.StaticObjectPart;

public class FujiPart extends StaticObjectPart {

	public FujiPart (String mcName, float distance) {
		super(mcName, distance);
	}

}
