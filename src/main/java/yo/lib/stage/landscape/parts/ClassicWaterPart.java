/*
 * Builds a Water display object on attach, adds it to the landscape content, and recolors its wave
 * sheet, sun or moon glint sheet, flat color sheet and reflection from the stage model's weather,
 * wind, light and astronomy. update() is the one refresh path: it runs on attach, on stage model
 * deltas touching weather or light, and from SkyChangeListener when the sky size changes.
 * Subclasses fill the doInitWater, doUpdateWaveSheet and doUpdateMoonWaveSheet hooks. myWater is
 * created in doAttach and nulled in doDetach, and update and doPlay dereference it.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.color.ColorInterpolator;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Stage;
import rs.lib.util.MathUtil;
import rs.lib.util.RsUtil;

import yo.lib.effects.water.Water;
import yo.lib.effects.water.WaveSheet;
import yo.lib.effects.water.WindToWaterColorInterpolatorForSea;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.model.SkyModel;

public class ClassicWaterPart extends LandscapePart {
	/**
	 * Air temperatures below the maximum blend the water color toward white ice, and at or below
	 * the minimum the sheet is fully iced.
	 */
	public static final float MAX_ICE_WATER_TEMPERATURE = -2;
	public static final float MIN_ICE_WATER_TEMPERATURE = -10;
	protected Water myWater;
	private EventListener onSkyChange = new SkyChangeListener(this);
	protected boolean myShowMoonWaves = true;
	/**
	 * NaN means the reflection is tinted at the average of the front and back distances.
	 */
	private float myReflectionDistance = Float.NaN;
	private float myFrontDistance = 0;
	private float myBackDistance = 0;
	private ColorInterpolator myWindToWaterColorInterpolator = new WindToWaterColorInterpolatorForSea();
	private static final int ICE_COLOR = 0xffffff;

	public ClassicWaterPart() {
		this(null, null);
	}
	
	public ClassicWaterPart(String id, String providerId) {
		super(id, providerId);
	}

	@Override
	protected void doStart() {
	}

	@Override
	protected void doDispose() {
	}

	/**
	 * doInitWater runs before the water is added and colored, so sheets a subclass creates there
	 * are already in place when update() tints them.
	 */
	protected void doAttach() {
		myWater = new Water();
		myWater.name = "water_mc";
		doInitWater();
		getContentDob().addChild(myWater);
		update();
		myWater.setPlay(isPlay());
		SkyModel skyModel = getLandscapeHost().getStageModel().getSkyModel();
		if (skyModel != null) skyModel.onChange.add(onSkyChange);
	}
	
	/**
	 * Detaching unsubscribes from the same sky model the attach subscribed to, so a detached part
	 * stops receiving size changes.
	 */
	protected void doDetach() {
		getContentDob().removeChild(myWater);
		myWater.dispose();
		myWater = null;
		SkyModel skyModel = getLandscapeHost().getStageModel().getSkyModel();
		if (skyModel != null) skyModel.onChange.remove(onSkyChange);
	}
	
	protected void doInitWater() {
		
	}

	@Override
	protected void doPlay(boolean value) {
		myWater.setPlay(value);
	}
	

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.weather || delta.light) update();
	}
	
	/**
	 * Both light passes read the sheets from myWater, so the subclass sheet hook runs first.
	 */
	final void update () {
		doUpdateWaveSheet();
		updateMoonWaveSheet();
		updateLight();
	}
	
	protected void doUpdateWaveSheet () {
		
	}
	
	private void updateLight() {
		// A NaN air temperature counts as unknown: no ice, visible waves, and wind-driven
		// reflection.
		float airT = stageModel.getWeather().temperature.getValue();
		float windSpeed = stageModel.getWindSpeed2d();
		float distance = getDistanceAverage();
		updateWavesLight(distance, airT);
		updateSheetLight(airT, windSpeed);
		updateReflectionLight(distance, airT, windSpeed);
		
	}

	private void updateWavesLight(float distance, float airTemperature) {
		// Waves are hidden below 2 degrees; the color style is "ground" under overcast skies and
		// "snow" otherwise.
		if (myWater.getWaveSheet() == null) return;
		String style = RsUtil.equal(stageModel.getWeather().sky.clouds.getValue(), "overcast") ? "ground" : "snow";
		stageModel.findColorTransform(myWater.getWaveSheet().ctVector, distance, style);
		boolean visible = true;
		if (!Float.isNaN(airTemperature) && airTemperature < 2) visible = false;
		myWater.getWaveSheet().setVisible(visible);
		if (visible) myWater.getWaveSheet().ctVectorUpdated();
	}
	
	private void updateSheetLight(float airTemperature, float windSpeed) {
		float ice = 0;
		// Example: airT = -6 gives (-6 - -10) / (-2 - -10) = 4 / 8 = 0.5, so ice = 0.5; at -10 or
		// colder ice = 1.
		if (!Float.isNaN(airTemperature) && airTemperature < MAX_ICE_WATER_TEMPERATURE) ice = 1 - (Math.max(MIN_ICE_WATER_TEMPERATURE, Math.min(MAX_ICE_WATER_TEMPERATURE, airTemperature)) - MIN_ICE_WATER_TEMPERATURE) / (MAX_ICE_WATER_TEMPERATURE - MIN_ICE_WATER_TEMPERATURE);
		// The interpolator is keyed by absolute wind speed and must return an Integer color.
		int waterColor = (Integer) myWindToWaterColorInterpolator.get(Math.abs(windSpeed));
		int effectiveColor = waterColor;
		if (ice != 0) effectiveColor = ColorUtil.applyAlphaCover(effectiveColor, ice, ICE_COLOR);
		int light = stageModel.light.getAmbientLightColor();
		// apply ambient light
		effectiveColor = ColorUtil.multiply(effectiveColor, light);
		int mistColor = stageModel.air.mistColor;
		// apply thunder flash
		if (stageModel.thunder.isFlash()) {
			float flashAlpha = stageModel.thunder.findFlashCoverAlpha();
			effectiveColor = ColorUtil.applyAlphaCover(effectiveColor, flashAlpha, ICE_COLOR);
			mistColor = ColorUtil.applyAlphaCover(mistColor, flashAlpha, ICE_COLOR);
		}
		// Mist covers more with distance via distanceAirAlpha; vertices 0 and 1 get the back
		// color, 2 and 3 the front, giving a vertical gradient.
		int frontColor = ColorUtil.applyAlphaCover(effectiveColor, stageModel.air.distanceAirAlpha(myFrontDistance), mistColor);
		int backColor = ColorUtil.applyAlphaCover(effectiveColor, stageModel.air.distanceAirAlpha(myBackDistance), mistColor);
		Quad q = myWater.getColorSheet();
		q.setVertexColor(0, backColor);
		q.setVertexColor(1, backColor);
		q.setVertexColor(2, frontColor);
		q.setVertexColor(3, frontColor);
	}
	
	private void updateReflectionLight(float distance, float airTemperature, float windSpeed) {
		// When icy, both output ends of linearReflection are 0.2; otherwise alpha comes from
		// absolute wind speed between 4 and 10 with outputs 1 and 0.
		float distance2 = Float.isNaN(myReflectionDistance) ? distance : myReflectionDistance;
		float alpha = 0.2f; 
		if (!Float.isNaN(airTemperature) && airTemperature < MAX_ICE_WATER_TEMPERATURE) {
			alpha = MathUtil.linearReflection(airTemperature, MIN_ICE_WATER_TEMPERATURE, MAX_ICE_WATER_TEMPERATURE, 0.2f, 0.2f);
		} else {
			alpha = MathUtil.linearReflection(Math.abs(windSpeed), 4, 10, 1, 0);
		}
		// The thread's shared Stage vector is scratch space, copied into the reflection by
		// CtvUtil.fill before anything else can reuse it.
		float[] ctv = Stage.getThreadInstance().v;
		stageModel.findColorTransform(ctv, distance2);
		CtvUtil.alphaMultiply(ctv, alpha);
		CtvUtil.fill(myWater.getReflection(), ctv);
	}
	
	private void updateMoonWaveSheet() {
		WaveSheet moonWaveSheet = myWater.getMoonWaveSheet();
		if (moonWaveSheet == null) return;
		SkyModel skyModel = getLandscapeHost().getStageModel().getSkyModel();
		if (skyModel == null) return;
		// The sun point is used while the sun is above the horizon, otherwise the moon point, and
		// is then converted to landscape and then global coordinates.
		Point skyPoint = stageModel.getAstro().sunMoonState.sunPosition.elevation > 0 ? skyModel.getSunPoint() : skyModel.getMoonPoint();
		skyModel.skyPointToLandscape(skyPoint);
		Point sunPlace = DisplayUtil.localToGlobal(myLandscape, skyPoint, new Point());
		float skyR = skyModel.skyDistanceToLandscape(skyModel.getSunDiameter());
		// The radius passed to the occlusion test is half the sun diameter, converted the same
		// way.
		float r = DisplayUtil.distanceLocalToGlobal(myLandscape, skyR / 2);
		float shineLevel = myLandscape.getSunShineThroughLevel(sunPlace.x, sunPlace.y, r);
		// A shine level of zero means the landscape fully covers the disc, so no glint is shown.
		if (shineLevel == 0) {
			moonWaveSheet.setVisible(false);
			return;
		}
		// now let's place the sheet
		float waterX = DisplayUtil.globalToLocal(myWater, sunPlace).x;
		boolean visible = true;
		// NaN compares false here, so an unknown temperature keeps the glint visible; mostly
		// cloudy or overcast skies hide it.
		if (stageModel.getWeather().temperature.getValue() <= MAX_ICE_WATER_TEMPERATURE) visible = false;
		String clouds = stageModel.getWeather().sky.clouds.getValue();
		if (RsUtil.equal(clouds, "mostlyCloudy") || RsUtil.equal(clouds, "overcast")) visible = false;
		moonWaveSheet.setVisible(visible);
		if (!visible) return;
		moonWaveSheet.setX(waterX);
		doUpdateMoonWaveSheet(moonWaveSheet);
		// Pure white light with no cover keeps the glint from being darkened by ambient light.
		CtvUtil.fillVectorWithLightAndCover(moonWaveSheet.ctVector, 0xffffff, 0);
		moonWaveSheet.ctVectorUpdated();
	}

	protected void doUpdateMoonWaveSheet (WaveSheet waveSheet) {
		
	}

	public void setShowMoonWaves(boolean value) {
		
		if (myShowMoonWaves == value) return;
		myShowMoonWaves = value;
	}
	
	/**
	 * The new sheet uses the shared wave texture and copies the scale, timing and perspective
	 * parameters of the source, so its waves are drawn with the same geometry.
	 */
	public WaveSheet createMoonWaveSheetFromSource(WaveSheet sourceWaveSheet) {
		BaseTexture texture = myLandscape.getYoStage().getCoreTextures().waveTextureTask.getTexture();
		WaveSheet moonWaveSheet = new WaveSheet(texture);
		moonWaveSheet.name = "moonWaves_mc";
		moonWaveSheet.setWaveIdentityScale(sourceWaveSheet.getWaveIdentityScale());
		moonWaveSheet.periodMs = sourceWaveSheet.periodMs;
		moonWaveSheet.waveShiftXDiameter = sourceWaveSheet.waveShiftXDiameter;

		moonWaveSheet.setEyeY(sourceWaveSheet.getEyeY());
		moonWaveSheet.setFocalLength(sourceWaveSheet.getFocalLength());
		moonWaveSheet.setFrontZ(sourceWaveSheet.getFrontZ());
		moonWaveSheet.setBackZ(sourceWaveSheet.getBackZ());
		moonWaveSheet.setDensity(sourceWaveSheet.getDensity());
		return moonWaveSheet;
	}
	
	/**
	 * Midpoint of the range; for example front 100 and back 500 give 300.
	 */
	protected float getDistanceAverage() {
		return myFrontDistance + (myBackDistance - myFrontDistance) / 2;
	}

	/**
	 * This uses the same threshold and NaN rule as the ice blend in updateSheetLight.
	 */
	protected boolean isNoWaveTemperature() {
		float airTemperature = stageModel.getWeather().temperature.getValue();
		return !Float.isNaN(airTemperature) && airTemperature < MAX_ICE_WATER_TEMPERATURE;
	}
	
	public void setWindToWaterColorInterpolator(ColorInterpolator value) {
		myWindToWaterColorInterpolator = value;
	}	

	public void setReflectionDistance(float distance) {
		myReflectionDistance = distance;
	}

	public void setDistanceRange(float f, float b) {
		myFrontDistance = f;
		myBackDistance = b;
	}

	@Override
	protected boolean doSpecialEvent(String command) {
		boolean processed = true;
		// Toggles water visibility; any other command returns false.
		if (RsUtil.equal(command, "waterSwitchVisible")) {
			myWater.setVisible(!myWater.isVisible());
		} else {
			processed = false;
		}
		return processed;
	}

	public Water getWater() {
		return myWater;
	}

}
