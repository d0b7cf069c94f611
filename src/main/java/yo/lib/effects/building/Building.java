/*
 * Pairs a display object with its BuildingLights overlay. The lights go into the same parent
 * directly above the object, at its position, and on dispose they are detached and disposed.
 */
package yo.lib.effects.building;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.effects.building.lights.BuildingLights;

public class Building {

	public DisplayObject dob;
	public BuildingLights lights;
		
	public Building(DisplayObject dob, BuildingLights lights) {
		this.dob = dob;
		this.lights = lights;
		
		DisplayObjectContainer parent = dob.parent;
		// The object must already have a parent, and index + 1 draws the lights just above it.
		parent.addChildAt(lights, parent.children.indexOf(dob) + 1);
		lights.setX(dob.getX());
		lights.setY(dob.getY());
		lights.name = "lights_" + dob.name;
	}
	
	public void dispose() {
		dob.parent.removeChild(lights);
		dob = null;
		lights.dispose();
		lights = null;
	}
	
}
