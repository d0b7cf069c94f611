/*
 * Caches the stage's air colour, mist colour and mist extinction coefficient, built from
 * visibility, sun elevation and overcast state. Each change sets the light and air flags on the
 * owning model's delta. The distance queries turn these values into opacity as 1 -
 * exp(-k·distance). onMomentModelChange updates the coefficient first, because computeAirColor
 * reads it through findDistanceMistCover.
 */
package yo.lib.stage.model;

import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;

import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SunLevelToAirColorInterpolator;
import yo.lib.stage.sky.model.SunLevelToMistColor;

public final class AirModel {
	/**
	 * Chosen so that clean air reaches 80% opacity at 10000 m: 1 - exp(-k·10000) = 0.8.
	 */
	private static float CLEAN_AIR_K = (float) -Math.log(1 - 0.8) / 10000;
	// cached
	public int airColor = 0xffffff;
	public int mistColor = 0xffffff;
	private float myMistK = 0;
	private SunLevelToAirColorInterpolator mySunLevelToAirColorInterpolator = new SunLevelToAirColorInterpolator();
	private YoStageModel myModel;

	public AirModel(YoStageModel model){
		myModel = model;
	}
	
	public void dispose(){
		
	}

	void onMomentModelChange(){
		updateMistK();
		updateAirColor();
	}

	void onThunderChange(){
		// A thunder change always marks the air as changed, even if the colour stays the same.
		myModel.requestDelta().air = true;
		updateAirColor();
	}

	public AlphaColor distanceAlphaColor (float distance) {
		return new AlphaColor(airColor, distanceAirAlpha(distance));
	}

	public float distanceAirAlpha (float distance) {
		// Clean-air extinction is a floor, so distant objects always fade somewhat even with no
		// mist.
		float k = myMistK > CLEAN_AIR_K ? myMistK : CLEAN_AIR_K;
		return (float) (1 - Math.exp(-k * distance));
	}

	public int findDistanceMistCover (float distance) {
		// Example: with myMistK 0 the alpha is 0 and only mistColor is returned.
		int alpha = (int) (255 * (1 - Math.exp(-myMistK * distance)));
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		// Alpha goes in the top byte and is added to the 24-bit colour to form ARGB.
		return (alpha << 24) + mistColor;
	}

	public int findDistanceAirCover (float distance) {
		int alpha = (int) (255 * (1 - Math.exp(-Math.max(CLEAN_AIR_K, myMistK) * distance)));
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		return (alpha << 24) + airColor;
	}

	public void updateMistColor () {
		int value = computeMistColor();
		if (mistColor != value) {
			mistColor = value;
			myModel.requestDelta().light = true;
			myModel.requestDelta().air = true;
		}
	}

	private int computeMistColor () {

		int base = myModel.light.getOvercastSheetLightColor();
		
		base = ColorUtil.multiply(SkyModel.BOTTOM_OVERCAST_COLOR, base);
		
		double elevation = myModel.momentModel.astro.sunMoonState.sunPosition.elevation;
		Integer c = (Integer) SunLevelToMistColor.instance.get((float) elevation);
		return ColorUtil.tintColor(c, base, myModel.momentModel.weather.sky.getOvercastTransitionPhase());
	}
	
	public float getMistK(){
		return myMistK;
	}

	private void updateMistK () {
		float value = computeMistK(getAirVisibilityM());
		if (myMistK != value) {
			myMistK = value;
			myModel.requestDelta().light = true;
			myModel.requestDelta().air = true;
		}
	}
	
	/**
	 * Gives the coefficient at which opacity reaches 85% at the visibility distance. NaN means no
	 * mist, and zero is treated as 1 m to avoid dividing by zero. Example: 1000 m gives about
	 * 0.0019.
	 */
	public static float computeMistK(float visibility){
		if (Float.isNaN(visibility)) {
			return 0;
		} else {
			if (visibility == 0) {
				visibility = 1;
			}
			return (float) -Math.log(1 - 0.85f) / visibility;
		}
	}

	private void updateAirColor () {
		int value = computeAirColor();
		if (airColor != value) {
			airColor = value;
			myModel.requestDelta().light = true;
			myModel.requestDelta().air = true;
		}
	}

	// the color of fog near the surface
	private int computeAirColor () {

		int base = myModel.light.getOvercastSheetLightColor();
		
		base = ColorUtil.multiply(SkyModel.BOTTOM_OVERCAST_COLOR, base);

		double elevation = myModel.momentModel.astro.sunMoonState.sunPosition.elevation;
		Integer c = (Integer) mySunLevelToAirColorInterpolator.get((float) elevation);

		float distance = 7000;
		// The air colour is covered by the mist as it looks at 7000 m, so computeAirColor depends
		// on myMistK being current.
		int c2 = findDistanceMistCover(distance);

		c = ColorUtil.applyCover(c, c2);
		
		return ColorUtil.tintColor(c, base, myModel.momentModel.weather.sky.getOvercastTransitionPhase());
	}
	
	public float getAirVisibilityM(){
		return myModel.momentModel.weather.visibility.resolveDistance();
	}
	public AlphaColor distanceMistAlphaColor (float distance) {
		return distanceMistAlphaColor(distance, null);
	}

	public AlphaColor distanceMistAlphaColor (float distance, AlphaColor transparentColor) {
		// Fills the caller's object when one is given, otherwise a new one.
		if (transparentColor == null) {
			transparentColor = new AlphaColor();
		}
		float alpha = (float) (1 - Math.exp(-myMistK * distance));
		transparentColor.color = mistColor;
		transparentColor.alpha = alpha;
		return transparentColor;
	}

	public int distanceMistCover (float distance) {
		int alpha = (int) (255 * (1 - Math.exp(-myMistK * distance)));
		return (alpha << 24) + mistColor;
	}
}
