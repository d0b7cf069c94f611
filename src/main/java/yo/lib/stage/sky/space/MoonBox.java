/*
 * Places, scales, rotates and tints the moon from the sky and astronomy models. Sky changes that
 * are full or carry a stage delta invalidate the box, and validation reruns update. update hides
 * the moon under cloud cover or when the sky behind it is too bright. Otherwise it positions the
 * moon and sets its phase, dark-side colour, rotation and mist-tinted alpha. setAtlas must come
 * before init so the moon gets textures.
 */
package yo.lib.stage.sky.space;

import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.pixi.Point;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModelDelta;

public class MoonBox extends SkyPartBox {

  /**
   * Sky luminance at or above this hides the moon, and luminance below FULL_VISIBLE_SKY_LUMINANCE
   * makes it fully opaque.
   */
  private static float INVISIBLE_SKY_LUMINANCE = 0.6f;
  private static float FULL_VISIBLE_SKY_LUMINANCE = 0.05f;

  private Moon myMoon;
  private float myAlpha;
  private AlphaColor myTempAlphaColor = new AlphaColor();

  public MoonBox (Sky sky) {
    super(sky);
    name = "moonBox";
    myMoon = new Moon();
    addChild(myMoon);
  }

  public void init () {
    myMoon.init();
  }

  @Override
  protected void doSkyChange (DeltaEvent e) {
    SkyModelDelta d = (SkyModelDelta)e.delta;
    if (d.all || d.stageDelta != null) {
      invalidate();
    }
  }

  @Override
  protected void doValidate () {
    update();
  }

  private void update () {
    boolean cloudyFullSky = !getSkyModel().isCoveredWithClouds();
    if (!cloudyFullSky) {
      myMoon.setVisible(cloudyFullSky);
      return;
    }
    myAlpha = computeMoonAlpha();
    boolean visible = (myAlpha > 0);
    myMoon.setVisible(visible);
    if (!visible) {
      return;
    }
    Point moonPoint = getSkyModel().getMoonPoint();
    myMoon.setX(moonPoint.x);
    myMoon.setY(moonPoint.y);
    // Moon textures span 2 * RADIUS pixels, so the model diameter is divided by 64 and enlarged
    // 1.5 times; a diameter of 64 gives 1.5.
    float scale = getSkyModel().getMoonDiameter() / ((float)2 * Moon.RADIUS) * (float)1.5;
    if (Math.abs(myMoon.getScaleX() - scale) > 0.005) {
      myMoon.setScaleX(scale);
      myMoon.setScaleY(scale);
    }
    int darkSideColor = getSkyModel().createMoonDarkColor();
    myMoon.setDarkSideColor(darkSideColor);
    myMoon.setPhase((float)getStageModel().getAstro().sunMoonState.moonPhase);
    // Negated moon angle minus 270 degrees, then converted to radians: an angle of 0 gives -270
    // degrees, about -4.71 radians.
    float deg = - (float)getStageModel().getAstro().sunMoonState.moonAngle;
    deg -= 270;
    myMoon.setRotation((float)(deg * Math.PI / 180));
    AlphaColor ac = getSkyModel().getMistCover().getAlphaColorForY(myMoon.getY(), myTempAlphaColor);

    int mistColor = 0;
    if (ac != null && ac.alpha > 0) {
      mistColor = ColorUtil.buildColor24(ac.color, ac.alpha);
    }
    float[] v = Stage.getThreadInstance().v;
    CtvUtil.fillVectorWithLightAndCover(v, 0xffffff, mistColor, myAlpha);
    myMoon.getBody().setColorTransform(v);
   }

  private float computeMoonAlpha () {
    float elevation = getSkyModel().getMoonScreenElevation();
    int sky = getSkyModel().getSkyColor(elevation);
    float luminance = ColorUtil.getHumanLuminance(sky);
    float alpha = 0;
    if (luminance < FULL_VISIBLE_SKY_LUMINANCE) {
      alpha = 1;
    }
    else if (luminance < INVISIBLE_SKY_LUMINANCE) {
      // Linear fade between the two limits: luminance 0.325 gives 1 - 0.275 / 0.55 = 0.5.
      alpha = 1 - (luminance - FULL_VISIBLE_SKY_LUMINANCE) / (INVISIBLE_SKY_LUMINANCE - FULL_VISIBLE_SKY_LUMINANCE);
    }
    return alpha;
  }

  public Moon getMoon () {
    return myMoon;
  }

  public void setAtlas (TextureAtlas atlas) {
    myMoon.atlas = atlas;
  }
}
