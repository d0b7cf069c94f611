/*
 * Shows rain when the weather model reports rain, driving a lazily created RainSheet and a looping
 * rain sound. The sheet is created the first time content becomes visible. After that, stage
 * changes re-read precipitation, wind and light through update() and reflectLight().
 * doStageChange, doLayout and doContentPlay use the sheet without a null check, so they rely on
 * doContentVisible(true) having run first. Sound volume depends on rain intensity, and the sound's
 * play state follows the content play flag.
 */
package yo.lib.stage.cover.rain;

import rs.lib.D;
import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundManager;
import rs.lib.util.RsUtil;

import yo.lib.model.YoStyles;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.stage.StagePartBox;
import yo.lib.stage.YoStage;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * Renders 'rain' sky cover.
 */


public class RainBox extends StagePartBox {
    /**
     * Final multiplier on the loop volume; at 1 the intensity-based volume passes through
     * unchanged.
     */
    public static final float VOLUME_FACTOR = 1;
	private RainSheet mySheet;
    /**
     * Intensity the sound was last set up for; null means silent, and an equal value makes
     * updateSound return early.
     */
    private String myIntensitySoundId;
    private RsGaplessLoop mySoundLoop;

    public RainBox(YoStage stage) {
        super(stage);
    }


    @Override
    protected void doDispose() {
        if(mySoundLoop != null) {
            mySoundLoop.dispose();
            mySoundLoop = null;
        }
        if(mySheet != null) {
            if(!mySheet.isDisposed()) mySheet.dispose();
            mySheet = null;
        }
    }

    @Override
    protected void doStageChange(DeltaEvent event) {
        YoStageModelDelta delta = (YoStageModelDelta)event.delta;

        // Weather changes can switch rain on or off, so the full update runs; light-only changes
        // just recompute alpha.
        if(delta.all || delta.weather) {
            update();
        }

	    if(mySheet.isVisible() && delta.light) {
		    reflectLight();
	    }
    }


    @Override
    protected void doLayout() {
        mySheet.setSize((int)getWidth(), (int)getHeight());
        // Centring puts the sheet's origin in the middle of the box; the sheet's diagonal-based
        // size lets the tilted drop field reach the corners.
        mySheet.setX(getWidth()/2);
	    mySheet.setY(getHeight()/2);
    }

    @Override
    protected void doContentVisible(boolean value) {
        if(!value) {
            if(mySheet != null) {
                mySheet.setEnabled(false);
            }
        }
        else {
            if(mySheet == null) {
	            // Created once, on first reveal, from the core rain texture; later reveals reuse
	            // the same sheet.
	            mySheet = new RainSheet(myYoStage.getCoreTextures().rainTextureTask.getTexture());
                addChild(mySheet);
	            mySheet.setVisible(false);
	            mySheet.setEnabled(isContentVisible());
	            // Wind starts at 5 m/s until update() supplies the model value.
	            mySheet.setWindSpeedMs(5);
	            mySheet.setPlay(myIsContentPlay);
            }

            update();

	        mySheet.setEnabled(true);
        }
    }

    @Override
    protected void doContentPlay(boolean value) {
        mySheet.setPlay(value);
        if(mySoundLoop != null) mySoundLoop.setPlay(value);
    }

	public RainSheet getSheet() {
		return mySheet;
	}

	private void update() {
		Precipitation precipitation = getModel().momentModel.weather.sky.precipitation;

		boolean isRain = precipitation.isRain();
		mySheet.setVisible(isRain);

		if(isRain) {

			String intensity = precipitation.intensity;

			float windSpeedMs = getModel().getWindSpeed2d();
			// A NaN wind speed falls back to the same 5 m/s default used at creation.
			if (Float.isNaN(windSpeedMs)) {
				D.severe("RainBox.findRainAngle(), wind speed is unknown.");
				windSpeedMs = 5;
			}
			mySheet.setWindSpeedMs(windSpeedMs);
			YoStyles.RainStyle style = (YoStyles.RainStyle) YoStyles.RAIN.get(intensity);
			// An unknown intensity keeps the previous density; reflectLight logs it and falls back
			// to the "regular" style.
			if(style != null) {
				mySheet.setDensity(style.density);
			}


            updateSound(intensity);
			reflectLight();
		} else {
            updateSound(null);
        }
	}

	private void reflectLight() {
		int color = getModel().light.getAmbientLightColor();
		float brightness = ColorUtil.getHumanLuminance(color);
		// Luminance is mapped through the interpolator's points (0→0.2, 0.5→0.5, 1→1), so darker
		// ambient light gives fainter rain.
		float brightnessFactor = (Float) AmbientBrightnessToRainAlphaInterpolator.instance.get(brightness);

		String intensity = getModel().momentModel.weather.sky.precipitation.intensity;
		if(intensity == null) {
			D.severe("RainBox, intensity = null, skipped");
			return;
		}
		YoStyles.RainStyle style = (YoStyles.RainStyle) YoStyles.RAIN.get(intensity);
		if(style == null) {
			D.severeStackTrace("Unexpected rain intensity:\"" + intensity + "\"");
			style = (YoStyles.RainStyle) YoStyles.RAIN.get("regular");
		}
		// Final alpha is the style's alpha scaled by the brightness factor.
		mySheet.setAlpha(style.alpha * brightnessFactor);
	}

    private void updateSound(String intensity) {
        RsSoundManager soundManager = getSoundManager();
        // With no sound manager, nothing changes, not even myIntensitySoundId, so a later call
        // with a manager still sets the sound up.
        if(soundManager == null || RsUtil.equal(myIntensitySoundId, intensity)) return;

        myIntensitySoundId = intensity;
        if(intensity == null) {
            if(mySoundLoop != null) mySoundLoop.run(false);
            return;
        }

        if(mySoundLoop == null) {
            mySoundLoop = new RsGaplessLoop(soundManager, "yolib/rain_universal1.ogg");
            mySoundLoop.priority = 10;
        }

        // Volume is 0.3 for light rain, 0.6 for regular and 1 for any other intensity, then scaled
        // by VOLUME_FACTOR and clamped to 0..1.
        float v = 1;
        float factor = 0.3f;
        if("light".equals(intensity)) v *= factor;
        factor = 0.6f;
        if("regular".equals(intensity)) v *= factor;

        v *= VOLUME_FACTOR;

        mySoundLoop.setPan(0);
        mySoundLoop.setVolume(Math.min(1, Math.max(0, v)));
        // Play state copies the current content play flag, which doContentPlay keeps in sync
        // afterwards.
        mySoundLoop.setPlay(myIsContentPlay);
        mySoundLoop.run(true);
    }



}
