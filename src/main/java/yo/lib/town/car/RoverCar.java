/*
 * Rover model. Its width, wheel radius and headlight position all come from the landscape vector
 * scale times 0.85. It picks one of two body colors and a single horn sound.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class RoverCar extends Car {

	private final static float WHEEL_RADIUS = 14.8f;
	private final static int[] COLORS = { 0x222222, 0x215421 };

	public RoverCar(StreetLife streetLife) {
		super(streetLife, "Rover");
		
		Landscape landscape = streetLife.landscape;
		SpriteTree spriteTree = landscape.getLand().spriteTree;
		// The 0.85 factor scales every size below, so all of them shrink together with the scale.
		float scale = landscape.getVectorScale()*0.85f;
		
		myIdentityWidth = 166*scale;
		setWheelRadius(WHEEL_RADIUS*scale);
		
		// With two colors, random values below 0.5 give index 0 and the rest give index 1.
		int colInd = (int)(COLORS.length*Math.random());
		setColor(COLORS[colInd]);

		DisplayObject headLightMc = spriteTree.buildDobForKey("HeadLight");
		// The headlight offsets are in model units, so they follow the same scale as the body.
		headLightMc.setX(77 * scale);
		headLightMc.setY(-33 * scale);
		setHeadLightMc(headLightMc);

		hornSoundNames = new String[] { "honk-rover" };
	}

}
