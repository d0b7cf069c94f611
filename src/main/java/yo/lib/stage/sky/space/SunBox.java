/*
 * Keeps the sun sprite in step with the sky model. Sky changes that are full or carry a stage
 * delta invalidate the box, and validation runs update. update hides the sun when the model says
 * it is not visible. Otherwise it positions and scales the sun, sizes the crown from sun
 * elevation, and tints body and crown with the sun colour under mist at the sun's height. init
 * invalidates once so the first state is drawn.
 */
package yo.lib.stage.sky.space;

import rs.lib.D;
import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SkyModelDelta;
import yo.lib.stage.sky.model.SunCrownAlphaInterpolator;

public class SunBox extends SkyPartBox {

  private Sun mySun;
  private AlphaColor myTempAlphaColor = new AlphaColor();

  public SunBox (Sky sky) {
    super(sky);
    name = "SunBox";
    mySun = new Sun();
    addChild(mySun);
  }

  public void init () {
    mySun.init();
    invalidate();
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
    boolean visible = getSkyModel().isSunVisible();
    mySun.setVisible(visible);
    if (!visible) {
      return;
    }
    Point sunPoint = getSkyModel().getSunPoint();
    // A missing sun point is logged and replaced by a fixed point so drawing can go on.
    if (sunPoint == null) {
      D.severe("SunBox, skyModel.sunPoint missing, set to 100, 10");
      sunPoint = new Point(100, 10);
    }

    mySun.setX(sunPoint.x);
    mySun.setY(sunPoint.y);
    // A model diameter of 32 over a 64-pixel body gives 0.5; changes of 0.01 or less are ignored.
    float scale = getSkyModel().getSunDiameter() / mySun.bodyDiameter;

    if (Math.abs(mySun.getScaleX() - scale) > 0.01) {
      mySun.setScaleX(scale);
      mySun.setScaleY(scale);
    }
    updateCrownScale();
    updateLight();
  }

  private void updateCrownScale () {
    double el = getStageModel().momentModel.astro.sunMoonState.sunPosition.elevation;
    Sprite crown = mySun.getCrown();
    // Crown size follows sun elevation through the interpolator, enlarged by 1.2.
    float scale = (Float)SunCrownAlphaInterpolator.instance.get((float)el) * 1.2f;
    crown.setScaleX(scale);
    crown.setScaleY(scale);
  }

  private void updateLight () {
    int lightColor = getSkyModel().getSunColor();

    Point sunPoint = getSkyModel().getSunPoint();

    int coverColor = 0;
    if (sunPoint  == null) {
      D.severe("getModel().getSunPoint() is null");
    }
    else if (getSkyModel() == null) {
      D.severe("SunBox, getModel() is null");
    }
    else if (getSkyModel().getMistCover() == null) {
      D.severe("SunBox, getModel().getMistCover() is null");
    }
    else {
      AlphaColor ac = getSkyModel().getMistCover().getAlphaColorForY(sunPoint.y, myTempAlphaColor);
      if (ac != null && ac.alpha != 0) {
        // Mist alpha is remapped through the sky model before the cover colour is built; zero mist
        // alpha leaves no cover.
        float sunAlpha = SkyModel.getSunCoverAlpha(ac.alpha);
        coverColor = ColorUtil.buildColor24(ac.color, sunAlpha);
      }
    
      // Body and crown share one filled transform, so both get the same light and cover.
      float[] v = Stage.getThreadInstance().v;
      CtvUtil.fillVectorWithLightAndCover(v, lightColor, coverColor);
      mySun.getBody().setColorTransform(v);
      mySun.getCrown().setColorTransform(v);
    }
  }

  public void setAtlas (TextureAtlas atlas) {
    mySun.atlas = atlas;
  }

  public Sun getSun () {
    return mySun;
  }
}
