/*
 * Shows a field of cumulus clouds and keeps it in step with the stage model's weather, wind, light
 * and playback. init builds the field from the sky atlas and subscribes to the stage ticker, so
 * each frame advances the field by the last delta; doDispose removes that subscription. Sky
 * changes turn the current and next cloud types into density and height templates plus a
 * transition phase. doValidate lays out the field, sets its wind speed and recolours it. Playback
 * is passed on to both the field and the special-cloud controller.
 */
package yo.lib.stage.sky.clouds;

import java.util.HashMap;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherSky;
import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.clouds.classicCloudField.ClassicCloudField;
import yo.lib.stage.sky.model.SkyModelDelta;

public class CumulusCloudsBox extends SkyPartBox {
	public String textureNamePrefix;
	public int textureCount;
	ClassicCloudField myField;
	private HashMap myTemplateMap;
	private EventListener tick = new EventListener() {

		@Override
		public void onEvent(Event e) {
			float dt = mySky.getModel().stageModel.ticker.lastDeltaMs;
			myField.tick(dt);
		}
	};
	
	public float debugAcceleration = 1;
	private AlphaColor myTempAlphaColor = new AlphaColor();
	/**
	 * Nulled in doDispose, which is why updatePlay checks it before use.
	 */
	private AmelieController myAmelieController = new AmelieController(this);

	public CumulusCloudsBox(Sky sky) {
		super(sky);
	}

	public void init() {
		textureNamePrefix = "cloud";
		textureCount = 5;
		// init must run before any sky change or validation, because those use myField directly.
		myField = new ClassicCloudField(mySky.getYoStage().getCoreTextures().skyAtlasTask.getAtlas(), textureNamePrefix, textureCount);
		myField.coupleScaleAndZ(1, 5000);
		Range zRange = new Range(2000, 3500);
		myField.setZRange(zRange);
		addChild(myField);
		
		mySky.getModel().stageModel.ticker.onTick.add(tick);
	}
	
	protected void doDispose() {
		myAmelieController.dispose();
		myAmelieController = null;
		mySky.getModel().stageModel.ticker.onTick.remove(tick);
	}

	protected void setContentVisible(boolean b) {
		// Re-reads the sky model each time the content becomes visible; hiding it does nothing
		// beyond the superclass.
		if(myIsContentVisible == b) return;
		super.setContentVisible(b);
		if(b)	{
			reflectSkyModel();
		}
	}

	protected void doSkyChange(DeltaEvent e) {
		SkyModelDelta delta = (SkyModelDelta) e.delta;
		// Any stage-level change re-reads the model, but a change to light alone invalidates only
		// while the field is visible.
		if(delta.stageDelta == null) return;
		reflectSkyModel();
		if(delta.stageDelta.all || delta.stageDelta.weather) {
			invalidate();
		}
		else if (delta.stageDelta.light) {
			if(myField.isVisible()) invalidate();
		}
	}

	private void reflectSkyModel() {
		WeatherSky sky = getStageModel().momentModel.weather.sky;
		String cloudsType = sky.clouds.getValue();
		String cloudsTypeNext = sky.cloudsNext.getValue();
		// A null type, a clear sky or an overcast sky shows no cumulus clouds, so density and
		// height ratio stay 0.
		boolean cloudsVisible = (cloudsType != null) && !(RsUtil.equal(cloudsType, "clear") || RsUtil.equal(cloudsType, "overcast"));

		float density = 0;
		float heightRatio = 0;
		if(cloudsVisible) {
			CumulusCloudTemplate t = getTemplate(cloudsType);
			density = t.density;
			heightRatio = t.heightRatio;
		}
		
		myField.setHeightRatio(heightRatio);
		myField.setDensity(density);
		
		// next
		
		density = 0;
		heightRatio = 0;
		boolean cloudsVisibleNext = (cloudsTypeNext != null) && !(RsUtil.equal(cloudsTypeNext, "clear") || RsUtil.equal(cloudsTypeNext, "overcast"));
		if(cloudsVisibleNext) {
			CumulusCloudTemplate t = getTemplate(cloudsTypeNext);
			density = t.density;
			heightRatio = t.heightRatio;
		}
		
		myField.setNextHeightRatio(heightRatio);
		myField.setNextDensity(density);

		// Identical current and next types force phase 0, so no blend happens; a change such as
		// fair to partlyCloudy uses the model's transition phase.
		float phase = RsUtil.equal(cloudsType, cloudsTypeNext) ? 0 : sky.getCloudsTransitionPhase();
		
		myField.setTransitionPhase(phase);
		
		
		// apply comes last so that the field receives all five values together.
		myField.apply();
	}
	
	protected void doContentPlay(boolean play) {
		updatePlay();
	}

	protected void doValidate() {
		Weather w = getStageModel().momentModel.weather;

		myField.setX(getX());
		myField.setY(0);
		myField.setSize(myWidth, myHeight);

		float windSpeed2d = getStageModel().getWindSpeed2d();
		// Wind is doubled, scaled by debugAcceleration and divided by D.slowFactor: a 2D wind of 3
		// with both factors at 1 gives a speed of 6.
		float windSpeed = windSpeed2d * 2 * debugAcceleration;
		myField.setSpeed(windSpeed / D.slowFactor);

		updateLight();

		updatePlay();
	}
	
	private void updateLight() {
		int lightColor = getStageModel().light.getCloudsLightColor();
		float y = myHeight / 2f;
		AlphaColor c = getSkyModel().getMistCover().getAlphaColorForY(y, myTempAlphaColor);
		// A missing or fully transparent mist colour gives a cover of 0; otherwise buildColor24
		// packs the colour with its alpha.
		int cover = (c == null || c.alpha == 0) ? 0 : ColorUtil.buildColor24(c.color, c.alpha);
		// The field's vector is filled in place, so the field is then told to reload its colour
		// transform.
		float[] ctv = myField.getColorTransformVector();
		CtvUtil.fillVectorWithLightAndCover(ctv, lightColor, cover);
		myField.invalidateColorTransform();
	}

	private void updatePlay() {
		boolean play = myIsContentPlay;
		myField.setPlay(play);
		if(myAmelieController != null) myAmelieController.setPlay(play);
	}

	public ClassicCloudField getField() {
		return myField;
	}

	public AmelieController getAmelieController () {
		return myAmelieController;
	}

	private CumulusCloudTemplate getTemplate(String cloudsType) {
		// The map is built once, on first use; any type other than these three keys returns null.
		if(myTemplateMap == null) {
			myTemplateMap = new HashMap();
			myTemplateMap.put("fair", new CumulusCloudTemplate(0.4f, 0.2f));
			myTemplateMap.put("partlyCloudy", new CumulusCloudTemplate(0.8f, 0.4f));
			myTemplateMap.put("mostlyCloudy", new CumulusCloudTemplate(0.95f, 0.7f));
		}
		return (CumulusCloudTemplate)myTemplateMap.get(cloudsType);
	}
}
