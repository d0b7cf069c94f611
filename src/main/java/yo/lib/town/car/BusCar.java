/*
 * Defines a bus variant of Car whose width, wheel radius, speed range and headlight offset are all
 * multiplied by the landscape's vector scale times 0.85. It has one bus horn sound.
 */
package yo.lib.town.car;

import rs.lib.Range;
import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class BusCar extends Car
{
	private static final float WHEEL_RADIUS = 23.2f;
	private static final Range SPEED_RANGE = new Range(0.1f, 0.1f);

	
	public BusCar(StreetLife streetLife)
	{
		super(streetLife, "Bus");
		Landscape landscape = streetLife.landscape;
		SpriteTree spriteTree = landscape.getLand().spriteTree;
		float scale = landscape.getVectorScale() * 0.85f;
		
		myIdentityWidth = 380 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);
		
		// Start and end are both 0.1, so the range collapses to one value, for example 0.085 when
		// the vector scale is 1.
		mySpeedRange.set(SPEED_RANGE.getStart() * scale, SPEED_RANGE.getEnd() * scale);
		
		DisplayObject carHeadLight = spriteTree.buildDobForKey("HeadLight");
		carHeadLight.setX(189 * scale);
		carHeadLight.setY(-32 * scale);
		setHeadLightMc(carHeadLight);
		
		hornSoundNames = new String[] { "honk-bus" };
	}
}
