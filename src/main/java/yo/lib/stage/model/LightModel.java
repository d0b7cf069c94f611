/*
 * Derives the stage's light colors from the sun and moon elevations and the current weather.
 * onMomentModelChange recomputes the sun, moon and ambient colors. It blends in overcast,
 * thunderstorm, precipitation and mist, and requests a light delta from the owning model only when
 * the ambient color changes. The overcast sheet color is computed lazily and cached until
 * invalidateOvercastSheetLight or onThunderChange clears the flag, so thunder flashes are picked
 * up on the next read. The getters return the ambient color stored by the last completed
 * onMomentModelChange.
 */
package yo.lib.stage.model;

import rs.lib.D;
import rs.lib.astro.SunMoonState;
import rs.lib.color.ColorUtil;
import rs.lib.color.HslColor;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.model.light.CloudLightForCleanSkyInterpolator;
import yo.lib.stage.model.light.MoonLightInterpolator;
import yo.lib.stage.model.light.OvercastSheetBrightnessInterpolator;
import yo.lib.stage.model.light.SunlightColorInterpolator;

final public class LightModel {
    public static final String MATERIAL_GROUND = "ground";
    public static final String MATERIAL_AIR_SNOW = "air_snow";
    public static final String MATERIAL_SNOW = "snow";
    public static final String MATERIAL_LIGHT = "light";
    /**
     * These ratios and colors are public non-final statics, so changing one affects every
     * LightModel instance.
     */
    public static float DEFAULT_SNOW_REFLECTION_RATIO = 2.5f;
    public static float DEFAULT_AIR_SNOW_REFLECTION_RATIO = 4.5f;
    public static float OVERCAST_AIR_SNOW_REFLECTION_RATIO = 2.5f;
    public static float DESKTOP_DEFAULT_AIR_SNOW_REFLECTION_RATIO = 4.5f;
    public static int NORMAL_OVERCAST_LIGHT_COLOR = 0xc8c8dc;
    public static int NORMAL_OVERCAST_SHEET_LIGHT_COLOR = 0xffffff;
    public static int THUNDERSTORM_LIGHT_COLOR = 0x888888;
	private int mySunLightColor = 0xffffff;
	private int myMoonLightColor = 0xffffff;
	private int myAmbientLightColor = 0xffffff;
	private YoStageModel myModel;
	private SunlightColorInterpolator mySunlightColorInterpolator = new SunlightColorInterpolator();
	private MoonLightInterpolator myMoonLightInterpolator = new MoonLightInterpolator();
	private int myOvercastSheetLightColor = 0xffffff;
	private CloudLightForCleanSkyInterpolator myCloudLightForCleanSkyInterpolator = new CloudLightForCleanSkyInterpolator();
	private OvercastSheetBrightnessInterpolator myOvercastSheetBrightnessInterpolator = new OvercastSheetBrightnessInterpolator();
	/**
	 * False until the first getOvercastSheetLightColor call; invalidateOvercastSheetLight and
	 * onThunderChange clear it to force recomputation.
	 */
	private boolean myValidOvercastSheetLight;
	private Weather myWeather;
    private HslColor myTempHsl = new HslColor();
    private HslColor myTempHsl2 = new HslColor();

    public LightModel(YoStageModel model)
    {
		myModel = model;
		myWeather = myModel.momentModel.weather; // caching

    }
	
	public void dispose () {
	}

	void onMomentModelChange () {
        SunMoonState astroInfo = myModel.getAstro().sunMoonState; // caching
        // A missing sun or moon position aborts the update, leaving the previous sun, moon and
        // ambient colors in place.
        if(astroInfo.sunPosition == null) {
            D.severe("LightModel, myModel.astro.sunPosition missing");
            return;
        }
        if(astroInfo.moonPosition == null) {
            D.severe("LightModel, moonPosition missing");
            return;
        }
		double dSunElevation = astroInfo.sunPosition.elevation;
        mySunLightColor = (Integer) mySunlightColorInterpolator.get((float)dSunElevation);
        double dMoonElevation = astroInfo.moonPosition.elevation;
		myMoonLightColor = (Integer) myMoonLightInterpolator.get((float)dMoonElevation);
		int skyLightColor = mySunLightColor;
		String clouds = myWeather.sky.clouds.getValue();
		// Under a clear or fair sky a brighter moon replaces the sun light.
		if ((dMoonElevation > 0) && (RsUtil.equal(clouds, "clear") || RsUtil.equal(clouds, "fair"))) {
			float sunLuminance = ColorUtil.getHumanLuminance(mySunLightColor);
			float moonLuminance = ColorUtil.getHumanLuminance(myMoonLightColor);
			if (moonLuminance > sunLuminance)
				skyLightColor = myMoonLightColor;
		}
		// At a phase of 0 the overcast tint is skipped; any other phase is passed as the tint
		// amount toward computeOvercastLightColor.
		float overcast = myWeather.sky.getOvercastTransitionPhase();
        if(overcast != 0)
			skyLightColor = ColorUtil.tintColor(skyLightColor, computeOvercastLightColor(), overcast);
		
		skyLightColor = applyMistToAmbientLightColor(skyLightColor);
		
		// Only a real change marks the light delta, so listeners are not woken for an identical
		// color.
		if(myAmbientLightColor != skyLightColor) {
            myAmbientLightColor = skyLightColor;
            YoStageModelDelta delta = myModel.requestDelta();
            delta.light = true;
        }
	}
	
	public void invalidateOvercastSheetLight() {
		myValidOvercastSheetLight = false;
	}
	
	/**
	 * Drops the sheet cache so the next getOvercastSheetLightColor reflects the new flash state,
	 * and flags a light delta unconditionally.
	 */
	void onThunderChange () {
		myValidOvercastSheetLight = false;
		YoStageModelDelta delta = myModel.requestDelta();
		delta.light = true;
	}
	
	private int computeOvercastLightColor () {
		int color = NORMAL_OVERCAST_LIGHT_COLOR;
		float sunLuminance = ColorUtil.getHumanLuminance(mySunLightColor);
		// Normally the overcast color is brightened by twice the sun luminance; under a
		// thunderstorm the storm color is used at plain sun luminance instead.
		float brightness = sunLuminance * 2f;
		if(myModel.getWeather().sky.thunderstorm.have()) {
            color = THUNDERSTORM_LIGHT_COLOR;
            brightness = sunLuminance;
        }
		return ColorUtil.applyColorBrightness(color, adjustBrightnessWithPrecipitation(brightness));
	}
	
	private int applyMistToAmbientLightColor (int lightColor) {
		float visibility = myModel.air.getAirVisibilityM();
		// NaN visibility, or visibility of 11200 m or more, leaves the color untouched. Below
		// that, k rises linearly from 0 at 6400 m to 1 at 11200 m, and the mist color is laid over
		// with strength 1 - k. For example, 8800 m gives k = 0.5 and half-strength mist, and
		// anything at or under 6400 m clamps to full mist.
		if (Float.isNaN(visibility) || visibility >= 11200)
			return lightColor;
		float k = (visibility - 6400) / (11200 - 6400);
		k = Math.max(0, Math.min(1, k));
		return ColorUtil.applyCover(lightColor, ColorUtil.buildColor24(myModel.air.mistColor,  1 - k));
	}
	
	public int getCloudsLightColor() {
		// Overcast skies multiply a fixed base color, a different one under a thunderstorm, by the
		// sheet light. Otherwise the color comes straight from the sun-elevation interpolator.
		if(myWeather.sky.isOvercast()) {
			int dayLightColor = myModel.getWeather().sky.thunderstorm.have() ? 0xa3b9cc : 0xbcd5eb;
			return ColorUtil.multiply(dayLightColor, getOvercastSheetLightColor());
		} else {
			double elevation = myModel.getAstro().sunMoonState.sunPosition.elevation;
			int result = (Integer)myCloudLightForCleanSkyInterpolator.get((float) elevation);
			return result;
		}
	}
	
	public int getOvercastSheetLightColor() {
		if(myValidOvercastSheetLight)
			return myOvercastSheetLightColor;
		
		myValidOvercastSheetLight = true;
		double elevation = myModel.getAstro().sunMoonState.sunPosition.elevation;
		float brightness = (Float) myOvercastSheetBrightnessInterpolator.get((float) elevation);
		brightness = adjustBrightnessWithPrecipitation(brightness);
		
		int color = NORMAL_OVERCAST_SHEET_LIGHT_COLOR;
		// During a thunderstorm flash, the cover alpha is the flash alpha plus 0.5, capped at 1,
		// blending the dimmed storm color toward white; flash alpha 0.35 gives 0.85.
		if(myModel.getWeather().sky.thunderstorm.have()) {
			color = ColorUtil.applyColorBrightness(THUNDERSTORM_LIGHT_COLOR, brightness);
			if(myModel.thunder.isFlash()) {
				float power = myModel.thunder.findFlashCoverAlpha();
				power = Math.min(1, 0.5f + power);
				color = ColorUtil.applyAlphaCover(color, power, 0xffffff);
			}
		}
		else {
			color = ColorUtil.applyColorBrightness(color, brightness);
		}
		
		myOvercastSheetLightColor = color; 
		return myOvercastSheetLightColor;
	}

	private float adjustBrightnessWithPrecipitation (float brightness) {
		Precipitation rain = myWeather.sky.precipitation;
		if(rain.have()) {
			// Snow and hail keep full brightness.
			float brightnessMax = (!"snow".equals(rain.mode) && !"hail".equals(rain.mode)) ? 0.8f : 1f;
			float brightnessMin = 0.8f;
			if(brightness < brightnessMin || brightness > 1)
				return brightness;
			brightness = brightnessMin + (brightnessMax-brightnessMin) * (brightness-brightnessMin) / (1-brightnessMin);
		}
		return brightness;
	}
	
	public int getAmbientLightColor() {
		return myAmbientLightColor;
	}
	
	public boolean isDarkForHuman() {
		// Ambient luminance below 0.5 counts as dark.
		return ColorUtil.getHumanLuminance(myAmbientLightColor) < 0.5;
	}

    public float findAmbientLightLuminance() {
        return ColorUtil.getHumanLuminance(getAmbientLightColor());
    }
}
