/*
 * Builds a moon from a texture atlas: a centred dark-side sprite underneath a phase animation
 * whose frame comes from a 0..1 phase. The atlas field must be set before init, which builds
 * nothing when it is null.
 */
package yo.lib.stage.sky.space;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.pixi.Texture;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.StringUtil;

public class Moon extends DisplayObjectContainer {
	private static final int FRAME_COUNT = 15;

	public static final float RADIUS = 32F;

  public TextureAtlas atlas;
  private MovieClip myBody;
  private Sprite myDarkSide;

  public Moon() {
    name="Moon";
  }

	public void init () {
		if (atlas == null) {
			return;
		}

    Texture[] frames = new Texture[FRAME_COUNT];
		for (int i = 0; i < FRAME_COUNT; i++) {
			frames[i] = atlas.createTexture("moon_phase_" + StringUtil.zeroPad(i));
		}

		myDarkSide = new Sprite(atlas.createTexture("moon_back"));
    myDarkSide.name = "darkSide";
		myDarkSide.setPivotX(myDarkSide.getWidth() / 2);
		myDarkSide.setPivotY(myDarkSide.getHeight() / 2);
		addChild(myDarkSide);

		myBody = new MovieClip(frames);
    // Starts on the last frame, the same frame that setPhase(1) selects.
    myBody.gotoAndStop(FRAME_COUNT - 1);
		myBody.setPivotX(myBody.getWidth() / 2);
		myBody.setPivotY(myBody.getHeight() / 2);
    myBody.blendMode = 1;
		addChild(myBody);
	}

	public void setDarkSideColor(int colorHex) {
    float[] v = Stage.getThreadInstance().v;
    CtvUtil.fillVectorWithLightAndCover(v, colorHex, 0, 1);
		myDarkSide.setColorTransform(v);
	}

	public void setPhase(float value) {
		int PHASES = FRAME_COUNT - 1;
		// Maps 0..1 onto frames 0..14 by rounding, e.g. 0.5 gives 7 and 0.52 gives round(7.28) =
		// 7.
		int nx = Math.round(PHASES * value);
		myBody.gotoAndStop(nx);
	}

	public MovieClip getBody() {
		return myBody;
	}
}
