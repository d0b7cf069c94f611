/*
 * Fills its box with one solid colour quad whose width and height are copied from the box on each
 * validate.
 */
package yo.lib.effects.water;

import rs.lib.display.RsBox;
import rs.lib.pixi.Quad;

public class WaterSheet extends RsBox {
	private Quad myQuad;

	public WaterSheet() {
		myQuad = new Quad();
		myQuad.setColor(0x007DA8);
		myQuad.name = "body_mc";
		addChild(myQuad);
	}

	protected void doValidate() {
		myQuad.setWidth(getWidth());
		myQuad.setHeight(getHeight());
	}

	public Quad getQuad() {
		return myQuad;
	}

}
