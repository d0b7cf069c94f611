/*
 * Sets up the river's water surface and its wave rendering for the valley. doInitWater scales
 * fixed bounds and wave-sheet geometry by the vector scale and sets the distance range. When moon
 * waves are shown, it derives a narrower moon sheet from the main sheet. The base class then calls
 * doUpdateWaveSheet and doUpdateMoonWaveSheet to set wave density and amplitude from wind and
 * temperature.
 */
package yo.lib.landscape.valley;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.util.MathUtil;

import yo.lib.effects.water.WaveSheet;
import yo.lib.effects.water.WindToWaterColorInterpolatorForRiver;
import yo.lib.stage.landscape.parts.ClassicWaterPart;

public class RiverWaterPart extends ClassicWaterPart {

	private static final float WAVES_BACK_Z = 420;
	private static final float WAVES_FRONT_Z = 100;
	private static final float DISTANCE_FRONT = 1000;
	private static final float DISTANCE_BACK = 2000;

	private static final Rectangle BOUNDS = new Rectangle(0, -2, 415, 65);
		
	/**
	 * Maps absolute 2D wind speed to wave density: 0.002 at 0, rising to 0.008 at 8 and falling to
	 * 0.001 at 15.
	 */
	private FloatInterpolator myWindToDensityInterpolator = new FloatInterpolator(new InterpolatorPoint[] {
		new InterpolatorPoint(0, 0.002f),
		new InterpolatorPoint( 8, 0.008f),
		new InterpolatorPoint( 15, 0.001f)
	});
		
	public RiverWaterPart() {
		super("river/waterPart_mc", null);
		setWindToWaterColorInterpolator(new WindToWaterColorInterpolatorForRiver());
	}

	protected void doAttach() {
		super.doAttach();
	}

	protected void doDetach() {
		super.doDetach();
	}

	protected void doInitWater() {
		
		float vs = getVectorScale();
		
		// bounds
		Rectangle bounds = new Rectangle(BOUNDS.x * vs, BOUNDS.y * vs, BOUNDS.width * vs, BOUNDS.height * vs);
		// Bounds are in vector units, so with a vector scale of 2 the BOUNDS rectangle (0, -2,
		// 415, 65) becomes (0, -4, 830, 130).
		myWater.setBounds2(bounds);
		// The water spans depths 1000 to 2000.
		setDistanceRange(DISTANCE_FRONT, DISTANCE_BACK);
		
		// wave sheet
		BaseTexture texture = myLandscape.getYoStage().getCoreTextures().waveTextureTask.getTexture();
		WaveSheet waveSheet = new WaveSheet(texture);
		myWater.setWaveSheet(waveSheet);
		
		// Screen-space values such as scale, eye height, x and front width are multiplied by vs,
		// while focal length and the front and back z depths stay unscaled.
		waveSheet.setWaveIdentityScale(1.5f * vs);
		waveSheet.periodMs = 800f;
		waveSheet.waveShiftXDiameter = 120;
		waveSheet.setFocalLength(120);
		float eyeY = 140 * vs;
		waveSheet.setEyeY(eyeY);
		waveSheet.setX(230 * vs);
		waveSheet.setFrontScreenWidth(150 * vs);
		waveSheet.setFrontZ(WAVES_FRONT_Z);
		waveSheet.setBackZ(WAVES_BACK_Z);

		// moon wave sheet
		if (myShowMoonWaves) {
			// The moon sheet copies the main sheet's settings, then narrows its front width and
			// wave shift to 20.
			WaveSheet moonWaveSheet = createMoonWaveSheetFromSource(waveSheet);
			moonWaveSheet.setFrontScreenWidth(20 * vs);
			moonWaveSheet.setBackZ(WAVES_BACK_Z);
			moonWaveSheet.waveShiftXDiameter = 20;
			myWater.setMoonWaveSheet(moonWaveSheet);
		}
	}
	
	protected void doUpdateWaveSheet() {
		
		float wms = stageModel.getWindSpeed2d();
		float wo = wms * wms; 
		float d = (Float) myWindToDensityInterpolator.get(Math.abs(wms));
		// The density applied is 0 when isNoWaveTemperature holds and 0.0025 otherwise, with
		// amplitude fixed at 0.5.
		d = isNoWaveTemperature() ? 0 : 0.0025f;
		WaveSheet waveSheet = myWater.getWaveSheet();
		waveSheet.setDensity(d);
		waveSheet.setAmplitude(0.5f);
	}
	
	protected void doUpdateMoonWaveSheet (WaveSheet waveSheet) {
		float wms = stageModel.getWindSpeed2d();
		float wo = wms * wms; 
		float maxSpeed = 20f;
		float maxWo = (float)Math.pow(maxSpeed, 2);
		
		// Amplitude is driven by squared wind speed, with 20 m/s squared (400) as the upper end of
		// a 0.4 to 0.7 range.
		float a = MathUtil.linearReflection(wo, 0, maxWo, 0.4f, 0.7f);
		float d = MathUtil.linearReflection(wo, 0, maxWo, 0.01f, 0.02f);
		d = isNoWaveTemperature() ? 0 : d;
		// The moon sheet's density is set to a constant 0.003.
		waveSheet.setDensity(0.003f);
		waveSheet.setAmplitude(a);
	}
}
