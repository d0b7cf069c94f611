/*
 * Renders the pond surface from "water_mc/waterPart_mc", with a wind-driven colour interpolator.
 * On attach it hooks the sibling reflection clip when that clip exists. doInitWater scales the
 * bounds by the vector scale, sets a distance range of 400 to 1500, and builds a perspective wave
 * sheet from the core wave texture. When moon waves are enabled, it also derives a narrower moon
 * sheet. The update hooks set the density and amplitude of both sheets from wind and temperature.
 */
package yo.lib.landscape.oriental;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Rectangle;
import rs.lib.util.MathUtil;

import yo.lib.effects.water.WaveSheet;
import yo.lib.effects.water.WindToWaterColorInterpolatorForPond;
import yo.lib.stage.landscape.parts.ClassicWaterPart;

public class PondWaterPart extends ClassicWaterPart {
	private static final float DISTANCE_FRONT = 400;
	private static final float DISTANCE_BACK = 1500;
	private static final float WAVES_FRONT_Z = 100;
	private static final float WAVES_BACK_Z = 420;
	/**
	 * The bounds are given in vector units and scaled in doInitWater; with vs 2 they become (660,
	 * 0, 1380, 150).
	 */
	private static final Rectangle BOUNDS = new Rectangle(330, 0, 690, 75); 
	private FloatInterpolator myWindToDensityInterpolator = new FloatInterpolator(new InterpolatorPoint[] {
			new InterpolatorPoint(0, 0.0020f),
			new InterpolatorPoint(8, 0.0080f),
			new InterpolatorPoint(15, 0.0010f)});
	
	public PondWaterPart() {
		super("water_mc/waterPart_mc", null);
		setWindToWaterColorInterpolator(new WindToWaterColorInterpolatorForPond());
	}
	
	@Override
	protected void doAttach() {
		super.doAttach();
		// The reflection clip is looked up among the water's siblings. When it is absent, no
		// reflection distance is set.
		DisplayObject dob = getDob().parent.getChildByName("reflection_mc");
		if (dob != null) {
			myWater.addClipToReflection(dob);
			setReflectionDistance(DISTANCE_FRONT);
		}
	}
	
	@Override
	protected void doDetach() {
		super.doDetach();
	}
	
	@Override
	protected void doInitWater() {
		float vs = getVectorScale();
		Rectangle bounds = new Rectangle(BOUNDS.x * vs, BOUNDS.y * vs, BOUNDS.width * vs, BOUNDS.height * vs);
		myWater.setBounds2(bounds);
		setDistanceRange(DISTANCE_FRONT, DISTANCE_BACK);
		BaseTexture texture = myLandscape.getYoStage().getCoreTextures().waveTextureTask.getTexture();
		WaveSheet sheet = new WaveSheet(texture);
		myWater.setWaveSheet(sheet);
		// The wave sheet is laid out in perspective: focal length 120, eye at 210·vs, waves from z
		// 100 to z 420, centred at x 500·vs and 700·vs wide at the front.
		sheet.setWaveIdentityScale(5f * vs);
		sheet.periodMs = 1800;
		sheet.waveShiftXDiameter = 120;
		sheet.setFocalLength(120);
		sheet.setEyeY(210f * vs);
		sheet.setX(500 * vs);
		sheet.setFrontScreenWidth(700f * vs);
		sheet.setFrontZ(WAVES_FRONT_Z);
		sheet.setBackZ(WAVES_BACK_Z);
		if (myShowMoonWaves) {
			// The moon sheet starts from the main sheet's settings and is narrowed to 40·vs wide,
			// with its wave shift cut to 20.
			WaveSheet moonSheet = createMoonWaveSheetFromSource(sheet);
			moonSheet.setFrontScreenWidth(40f * vs);
			moonSheet.setBackZ(420);
			moonSheet.waveShiftXDiameter = 20;
			myWater.setMoonWaveSheet(moonSheet);
		}
	}
	
	@Override
	protected void doUpdateWaveSheet() {
		float vs = stageModel.getWindSpeed2d();
		float density = (Float) myWindToDensityInterpolator.get(Math.abs(vs));
		// A no-wave temperature zeroes the density; otherwise the fixed value 0.0005 is used.
		if (isNoWaveTemperature()) {
			density = 0;
		}
		else {
			density = 0.0005f;
		}
		WaveSheet sheet = myWater.getWaveSheet();
		sheet.setDensity(density);
		sheet.setAmplitude(0.5f);
	}
	
	@Override
	protected void doUpdateMoonWaveSheet(WaveSheet sheet) {
		// The squared wind speed is mapped over the range 0 to 400. For example, a wind of 10
		// gives 100 and an amplitude of 0.4 + 0.3 × 0.25 = 0.475.
		float ws2 = stageModel.getWindSpeed2d();
		ws2 = ws2 * ws2;
		float maxWS2 = (float)Math.pow(20, 2);
		float rahAmplitude = MathUtil.linearReflection(ws2, 0, maxWS2, 0.4f, 0.7f);
		float rahDensity = MathUtil.linearReflection(ws2, 0, maxWS2, 0.01f, 0.02f);
		if (isNoWaveTemperature()) {
			rahDensity = 0;
		}
		rahDensity = 0.003f;
		sheet.setDensity(rahDensity);
		sheet.setAmplitude(rahAmplitude);
	}
}
