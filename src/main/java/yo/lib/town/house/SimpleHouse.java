/*
 * A plain House built from a display container and its landscape, with no additions.
 */
package yo.lib.town.house;

import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.stage.landscape.Landscape;

public class SimpleHouse extends House {
	public SimpleHouse(DisplayObjectContainer dob, Landscape l) {
		super(dob, l);
	}
}
