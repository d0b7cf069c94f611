/*
 * Builds a sun from a texture atlas: a centred body with a centred crown drawn over it, both
 * exposed for the owner to scale and tint.
 */
package yo.lib.stage.sky.space;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

public class Sun extends DisplayObjectContainer {
	public TextureAtlas atlas;
	private Sprite myBody;
	private Sprite myCrown;
  /**
   * SunBox divides the model sun diameter by this to get the scale.
   */
  public float bodyDiameter = 64;

  public Sun() {
    name="Sun";
  }

  public void init () {
		if (atlas == null) {
			return;
		}

		myBody = new Sprite(atlas.createTexture("moon_back"));
		myBody.setPivotX(myBody.getWidth() / 2);
		myBody.setPivotY(myBody.getHeight() / 2);
		addChild(myBody);

		myCrown = new Sprite(atlas.createTexture("crown"));
		myCrown.setPivotX(myCrown.getWidth() / 2);
		myCrown.setPivotY(myCrown.getHeight() / 2);
		addChild(myCrown);
	}

	public Sprite getBody() {
		return myBody;
	}

	public Sprite getCrown() {
		return myCrown;
	}
}
