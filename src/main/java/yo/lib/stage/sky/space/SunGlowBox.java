/*
 * Draws a glow around the sun, fading, scaling and tinting it from sun elevation, the landscape,
 * distant mist and overcast. The box listens to sky changes only while its content is visible, and
 * each change invalidates it so doValidate recomputes the glow. The glow shows only when the sun
 * is visible, the landscape wants sky, part of the sun shines through the landscape and overcast
 * is below 1.
 */
package yo.lib.stage.sky.space;

import rs.lib.color.ColorModelConverter;
import rs.lib.color.CtvUtil;
import rs.lib.color.HslColor;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.util.MathUtil;

import yo.lib.stage.StagePartBox;
import yo.lib.stage.YoStage;
import yo.lib.stage.model.ILandscapeModel;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SunGlowAlphaInterpolator;
import yo.lib.stage.sky.model.SunGlowScaleInterpolator;

public class SunGlowBox extends StagePartBox {
  private Sprite myGlow;
  private EventListener onSkyChange = new EventListener() {

    @Override
    public void onEvent (Event e_) {
      invalidate();
    }
  };
  private HslColor myTempHsl = new HslColor();

  public SunGlowBox (YoStage stage) {
    super(stage);
  }

  public void init () {
    myGlow = new Sprite(myYoStage.getCoreTextures().skyAtlasTask.getAtlas().createTexture("glow"));
    myGlow.setPivotX(myGlow.getWidth() / 2);
    myGlow.setPivotY(myGlow.getHeight() / 2);
    if (myGlow != null) {
      myGlow.setVisible(false);
      addChild(myGlow);
    }
  }

  @Override
  protected void doDispose () {
  }

  @Override
  protected void doContentVisible (boolean value) {
    SkyModel skyModel = getModel().getSkyModel();
    // Removing before adding keeps the listener registered at most once; hidden content gets no
    // sky updates.
    skyModel.onChange.remove(onSkyChange);
    if (value) {
      skyModel.onChange.add(onSkyChange);
    }
  }

  @Override
  protected void doLayout () {
  }

  @Override
  protected void doValidate () {
    SkyModel skyModel = getModel().getSkyModel();
    ILandscapeModel landscapeModel = getModel().getLandscapeModel();

    boolean visible = skyModel.isSunVisible();
    if (visible && landscapeModel != null) {
      visible = landscapeModel.wantSky();
    }
    
    if (!visible) {
      myGlow.setVisible(visible);
      return;
    }

    Point p = skyModel.getSunPoint();
    // The returned point is scaled in place by the sky scale before use.
    p.x *= skyModel.getScale();
    p.y *= skyModel.getScale();
    float seenLevel = 1;
    if (landscapeModel != null) {
      Point g = DisplayUtil.localToGlobal(this, p);
      seenLevel = landscapeModel.getSunShineThroughLevel(g.x, g.y, DisplayUtil.distanceLocalToGlobal(this,skyModel.getSunDiameter() * skyModel.getScale() / 2));
      visible = seenLevel > 0;
    }

    float overcast = getModel().getWeather().sky.getOvercastTransitionPhase();
    if (overcast == 1) {
      visible = false;
    }
    myGlow.setVisible(visible);

    if (visible) {
      float elevation = skyModel.getSunScreenElevation();
      seenLevel = seenLevelToShineLevel(seenLevel);
      float cameraFar = 4500;
      // Top byte of the mist colour at distance 4500. A value of 180 maps to factor 1 and 255 maps
      // to 0, so 217.5 gives 0.5.
      float distantMistAlpha = getModel().air.distanceMistCover(cameraFar) >> 24 & 0x0000ff;
      float alphaFactor = (float)1;
      if (distantMistAlpha > 0) {
        alphaFactor = MathUtil.linearReflection(distantMistAlpha, 180, 255, 1, 0);
      }
      float alpha = 0.8f * (Float)SunGlowAlphaInterpolator.instance.get(elevation) * seenLevel * alphaFactor;
      // Overcast fades the glow twice as fast: overcast 0.25 halves alpha, and 0.5 or more removes
      // it.
      float alphaCorrected = (1 - Math.min((float)1, overcast * 2)) * alpha;
      float scale = (Float)SunGlowScaleInterpolator.instance.get(elevation);
      myGlow.setScaleX(skyModel.getScale() * scale * 15);
      myGlow.setScaleY(scale * skyModel.getScale() * 15);
      myGlow.setX(p.x);
      myGlow.setY(p.y);
      ColorModelConverter.colorToHsl(skyModel.getSunColor(), myTempHsl);
      // Saturation drops with overcast the same way, halved at 0.25.
      myTempHsl.setS(myTempHsl.getS() * (1 - 2 * overcast));
      int c = ColorModelConverter.hslToColor(myTempHsl);
      float[] v = Stage.getThreadInstance().v;
      CtvUtil.fillVectorWithLightAndCover(v, c, 0, alphaCorrected);
      myGlow.setColorTransform(v);
    }
  }

  /**
   * Levels above 0.7 count as full. Lower ones are scaled by 1 / 0.7 and raised to at least 0.4
   * unless zero: 0.35 gives 0.5, 0.14 gives 0.4, and 0 stays 0.
   */
  private float seenLevelToShineLevel (float f) {
    float r = (float)(f > 0.7 ? 1 : f/0.7f);
    if (r != 0 && r < 0.4) {
      r = 0.4f;
    }
    return r;
  }

}
