/*
 * Tints and animates seven palm display objects, driving each palm's stick physics and motion from
 * a dynamic wind model. On attach it binds the wind model to the stage model and subscribes a
 * listener. It then wraps the children named palm1_mc through palm7_mc in Palm objects; detach
 * reverses this and disposes the palms. Each wind model change reaches reflectWindSpeed through
 * the listener, which pushes a fresh force into every palm stick and the stage's 2D wind speed
 * into every palm motion. A light or full stage change refills the palms' color transform for the
 * village distance.
 */
package yo.lib.landscape.seaside.village;

import rs.lib.color.CtvUtil;
import rs.lib.event.EventListener;
import rs.lib.physics.VerticalStick;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

public class Palms extends LandscapePart {
	private static final int PALM_COUNT = 7;
	private EventListener onWindModelChange = new PalmsWindListener(this);
	private DynamicWindModel myWindModel = new DynamicWindModel();
	/**
	 * Empty until attach, so play toggles or wind events before attach loop over nothing.
	 */
	private Palm[] myPalms = new Palm[0];
	
	protected void doDispose () {
		myWindModel.dispose();
		myWindModel = null;
	}
	
	@Override
	protected void doAttach () {
		myWindModel.setStageModel(stageModel);
		myWindModel.onChange.add(onWindModelChange);
		myWindModel.setPlay(isPlay());
		myPalms = new Palm[PALM_COUNT];
		for (int i = 0; i < PALM_COUNT; i++) {
			String palmName = "palm" + (i + 1) + "_mc";
			DisplayObject d = getContentDob().getChildByName(palmName);
			Palm p = new Palm((DisplayObjectContainer)d);
			p.getMotion().setPlay(isPlay());
			myPalms[i] = p;
		}
		update();
	}

	@Override
	protected void doDetach () {
		myWindModel.setStageModel(null);
		myWindModel.onChange.remove(onWindModelChange);
		for (int i = 0; i < myPalms.length; i++) {
			myPalms[i].dispose();
		}
		// Reset to an empty array so a wind event or play toggle after detach touches no disposed
		// palm.
		myPalms = new Palm[0];
	}
	
	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if (delta.all || delta.light) update();
	}

	@Override
	protected void doPlay (boolean play) {
		for (int i = 0; i < myPalms.length; i++) {
			Palm palm = myPalms[i];
			palm.getStick().setPlay(play);
			palm.getMotion().setPlay(play);
		}
		myWindModel.setPlay(play);
	}
	
	private void update () {
		// Reuses the stage's per-thread scratch vector, so ct holds valid values only until the
		// next code that writes that buffer.
		float[] ct = Stage.getThreadInstance().v;
		stageModel.findColorTransform(ct, Village.DISTANCE);
		DisplayObjectContainer c = getContentDob();
		for (int i = 0; i < PALM_COUNT; i++) {
			String palmName = "palm" + (i + 1) + "_mc";
			CtvUtil.fill(c.getChildByName(palmName), ct);
		}
	}

	/**
	 * Reflect Tree wind speed behaviour
	 */
	final void reflectWindSpeed () {
		updateWindSpeedInPalms();
	}

	/**
	 * Update wind movement parameters in palm children
	 */
	private void updateWindSpeedInPalms() {
		for (int i = 0; i < myPalms.length; i++) {
			Palm palm = myPalms[i];
			updateStickForce(palm.getStick());
			palm.getMotion().setWindSpeed(stageModel.getWindSpeed2d());
		}
	}

	/**
	 * Update wind force in some VerticalStick
	 * @param stick
	 */
	private void updateStickForce(VerticalStick stick) {
		float windSpeed = myWindModel.getSpeed();
		// A NaN speed leaves the stick's previous force in place.
		if (Float.isNaN(windSpeed)) return;
		// Force is |speed|^1.2 times a random factor in [1.5, 1.7), drawn anew for each palm; for
		// speed 4, 4^1.2 is about 5.28, giving roughly 7.9 to 9.0, signed like the wind below.
		float force = (float)((float)(1.5f + Math.random() * 0.2f) * Math.pow(Math.abs(windSpeed), 1.2f));
		stick.setForce(windSpeed < 0 ? -force : force);
	}

}
