/*
 * Pairs a palm sprite with a VerticalStick body and a PalmMotion leaf animator on the same sprite.
 * Callers drive both through the getters, and dispose releases both.
 */
package yo.lib.landscape.seaside.village;

import rs.lib.physics.VerticalStick;
import rs.lib.pixi.DisplayObjectContainer;

public class Palm {

	private DisplayObjectContainer mySprite;
	private VerticalStick myStick;
	private PalmMotion myMotion;

	public Palm(DisplayObjectContainer sprite) {
		mySprite = sprite;
		
		myStick = new VerticalStick(sprite);
		myStick.setName(sprite.name);
		// A random tension between 4 and 5 keeps palms from swaying in step.
		myStick.setTensionK((float)(4 + Math.random()));
		myStick.setSpeedDragFactor(0.9f);
		
		myMotion = new PalmMotion(sprite);
	}

	public void dispose() {
		myStick.dispose();
		myMotion.dispose();
	}

	public DisplayObjectContainer getSprite() {
		return mySprite;
	}

	public VerticalStick getStick() {
		return myStick;
	}

	public PalmMotion getMotion() {
		return myMotion;
	}
}
