/*
 * Wraps one lightning sprite in a display container so the sprite can be moved and scaled as a
 * single unit.
 */
package yo.lib.stage.sky.lightening;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

public class Lightening extends DisplayObjectContainer {
	private Sprite myBody;

	public Lightening(Sprite body) {
		myBody = body;
		addChild(myBody);
	}
	
	public Sprite getBody() {
		return myBody;
	}


}
