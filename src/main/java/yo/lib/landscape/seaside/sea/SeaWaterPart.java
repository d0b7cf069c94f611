/*
 * Configures the sea's water surface and its ambient wave sound. doInitWater sets scaled bounds,
 * the distance range and a wave sheet, plus a moon wave sheet when enabled, while the update hooks
 * set wave amplitude from wind speed. A gapless wave loop exists only when a sound manager is
 * available and runs while attached; validateSoundPlay enables it only while playing and when the
 * temperature is above -2 or unknown.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundManager;
import rs.lib.util.MathUtil;

import yo.lib.effects.water.WaveSheet;
import yo.lib.stage.landscape.parts.ClassicWaterPart;

public class SeaWaterPart extends ClassicWaterPart {
	private static final float DISTANCE_BACK = 1500;
	private static final float DISTANCE_FRONT = 400;
	private static final float WAVES_BACK_Z = 1700;
	private static final float WAVES_FRONT_Z = 400;

	/**
	 * Unscaled water bounds; with a vector scale of 2 they become 152.6, 20, 1680, 140.
	 */
	private static final Rectangle BOUNDS = new Rectangle(76.3f, 10f, 840, 70);
	private RsGaplessLoop mySoundLoop;

	public SeaWaterPart() {
		super("waterPart_mc", "beacon_mc");
	}
    
    @Override
    protected void doInit() {
    	super.doInit();
    	
    	RsSoundManager soundManager = getSoundManager();
    	if (soundManager != null) {
	    	mySoundLoop = new RsGaplessLoop(soundManager, "yolib/waves_loop_1.ogg");
	    	mySoundLoop.priority = 5;
	    	mySoundLoop.setVolume(0.2f);
    	}
    }
    
    @Override
    protected void doDispose() {
    	if (mySoundLoop != null) {
    		mySoundLoop.dispose();
    	}
    }

    @Override
    protected void doAttach() {
    	super.doAttach();
    	if (mySoundLoop != null) {
    		validateSoundPlay();
    		// The play flag is set before the loop is started, so a paused or frozen sea starts
    		// silent.
    		mySoundLoop.run(true);
    	}
    }

    @Override 
    protected void doDetach () {
    	super.doDetach();
    	if (mySoundLoop != null) {
    		mySoundLoop.run(false);
    	}
    	
    }

	@Override
	protected void doInitWater() {
		float vectorScale = getVectorScale();

		// A scaled copy is built, leaving the shared static BOUNDS unchanged.
		Rectangle rectangle = new Rectangle(BOUNDS.x * vectorScale, BOUNDS.y * vectorScale, BOUNDS.width * vectorScale, BOUNDS.height * vectorScale);
		myWater.setBounds2(rectangle);

		setDistanceRange(DISTANCE_FRONT, DISTANCE_BACK);
		
		BaseTexture waveTexture = myLandscape.getYoStage().getCoreTextures().waveTextureTask.getTexture();
		WaveSheet waveSheet = new WaveSheet(waveTexture);
		waveSheet.name = "sea wave sheet";
		myWater.setWaveSheet(waveSheet);
		// Screen-space values are multiplied by the vector scale, while the z values, period and
		// focal length stay unscaled.
		waveSheet.setWaveIdentityScale(6 * vectorScale);
		waveSheet.periodMs = 2000;
		waveSheet.waveShiftXDiameter = 20;
		waveSheet.setFocalLength(200);
		waveSheet.setEyeY(300 * vectorScale);
		waveSheet.setX(500 * vectorScale);
		waveSheet.setFrontScreenWidth(400 * vectorScale);
		waveSheet.setFrontZ(WAVES_FRONT_Z);
		waveSheet.setBackZ(WAVES_BACK_Z);
		
		if (myShowMoonWaves) {
			WaveSheet moonWaveSheet = createMoonWaveSheetFromSource(waveSheet);
			moonWaveSheet.name = "sea Moon wave sheet";
			moonWaveSheet.setFrontScreenWidth(20 * vectorScale);
			moonWaveSheet.setBackZ(WAVES_BACK_Z);
			myWater.setMoonWaveSheet(moonWaveSheet);
		}
	}
	
	@Override
	protected void doUpdateWaveSheet() {
		WaveSheet waveSheet = myWater.getWaveSheet();
		if (waveSheet == null)
			return;
		
		float windSpeed = stageModel.getWindSpeed2d();
		// Squaring drops the wind direction, so the waves depend only on strength.
		float windPower = windSpeed * windSpeed;
		
		float waveDensity = MathUtil.linearReflection(windPower, 0, (float)Math.pow(15, 2), 0.0001f, 0.0002f);
		// Amplitude is derived from windPower against the range 0 to 400 (wind 20 squared), with
		// output bounds 0.5 and 1.
		float waveAmplitude = MathUtil.linearReflection(windPower, 0, (float)Math.pow(20, 2), 0.5f, 1);
		
		waveSheet.setDensity(0.00004f);
		waveSheet.setAmplitude(waveAmplitude);
		
		// Weather updates also recheck the sound, since the temperature may have changed.
		if (mySoundLoop != null)
			validateSoundPlay();
	}
    
    @Override
    protected void doUpdateMoonWaveSheet(WaveSheet moonWaveSheet) {
		float windSpeed = stageModel.getWindSpeed2d();
		float windPower = windSpeed * windSpeed;
		
		float moonAmplitude = MathUtil.linearReflection(windPower, 0, (float)Math.pow(20, 2), 0.4f, 0.7f);
		float moonDensity = MathUtil.linearReflection(windPower, 0, (float)Math.pow(20, 2), 0.01f, 0.02f);
		if (isNoWaveTemperature()) {
		}

		moonWaveSheet.setDensity(0.0005f);
		moonWaveSheet.setAmplitude(moonAmplitude);
    }
    
    @Override
	protected void doPlay (boolean value) {
    	super.doPlay(value);
    	if (mySoundLoop != null)
    		validateSoundPlay();
    }
	
	private void validateSoundPlay () {
		if (mySoundLoop == null)
			return;
    	float temperature = stageModel.getWeather().temperature.getValue();
    	// A NaN temperature counts as unknown and lets the sound play; for example, -5 silences
    	// the waves and 0 plays them.
    	boolean doPlay = isPlay() && (Float.isNaN(temperature) || temperature > -2);
    	mySoundLoop.setPlay(doPlay);
    }
}
