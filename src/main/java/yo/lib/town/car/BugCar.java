/*
 * Defines a small car variant whose width, wheel radius and headlight offset all come from the
 * landscape's vector scale times 0.85. It picks a random body color and uses four small horn
 * sounds.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class BugCar extends Car
{
	private static final float WHEEL_RADIUS = 11.75f;
	private static final int[] COLORS = new int[] { 0xffffff, 0x805000, 0xe62600, 0x7cc1bb, 0x00b1dd, 0xffcc00, 0x4aab30, 0x736a9f, 0xff8400 };

	
	public BugCar(StreetLife streetLife)
	{
		super(streetLife, "WvBug");
		Landscape landscape = streetLife.landscape;
		SpriteTree spriteTree = landscape.getLand().spriteTree;
		float scale = landscape.getVectorScale() * 0.85f;
		myIdentityWidth = 147 * scale;
		setWheelRadius(WHEEL_RADIUS * scale);
		
		// Math.random() returns a value in [0,1), so the index lands in 0..8 for the nine colors
		// and never reaches COLORS.length.
		int colorIndex = (int)(COLORS.length * Math.random());
		setColor(COLORS[colorIndex]);
		
		DisplayObject carHeadLight = spriteTree.buildDobForKey("HeadLight");
		carHeadLight.setX(67 * scale);
		carHeadLight.setY(-26 * scale);
		setHeadLightMc(carHeadLight);

		hornSoundNames = new String[] { "honk-small-01", "honk-small-02", "honk-small-03", "honk-small-04" };
	}
}
