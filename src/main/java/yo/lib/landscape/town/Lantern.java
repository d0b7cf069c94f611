/*
 * Renders one lantern with two swinging lamps, tints them at the lantern's distance, and feeds the
 * parent's wind force into the lamps' sticks. On attach it wraps the leftLamp and rightLamp
 * children in LanternLamp objects with ground light offsets of -5 and 5, then sets stick force and
 * light. Detach disposes both lamps. The parent Lanterns calls onWindSpeedChange to refresh the
 * force.
 */
package yo.lib.landscape.town;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Lantern extends LandscapePart {
	
	private LanternLamp myLeftLamp;
	private LanternLamp myRightLamp;
	/**
	 * These vectors belong to each instance, not to the shared stage scratch buffers, and both
	 * lamps receive the same pair.
	 */
	private float[] ct = CtvUtil.createVector();
	private float[] airCt = CtvUtil.createVector();
	private float myDistance;
	
	public Lantern(float distance, String name) {
		super(name);
		myDistance = distance;
	}
	
	@Override
	protected void doAttach() {
		getContentDob().setInteractive(false);
		DisplayObjectContainer leftLampMc = (DisplayObjectContainer)getContentDob().getChildByName("leftLamp");
		DisplayObjectContainer rightLampMc = (DisplayObjectContainer)getContentDob().getChildByName("rightLamp");
		myLeftLamp = new LanternLamp(this, leftLampMc, -5);
		myRightLamp = new LanternLamp(this, rightLampMc, 5);
		updateSticksForce();
		update();
	}

	@Override
	protected void doDetach() {
		myLeftLamp.dispose();
		myRightLamp.dispose();
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) update();
	}
	
	private void update() {
		DisplayObject snow = getContentDob().getChildByName("body");
		// The distance is fixed at 225 here; myDistance is not read.
		stageModel.findColorTransform(ct, 225f);
		stageModel.findColorTransform(airCt, 225f, "light");
		snow.setColorTransform(ct);
		myLeftLamp.updateLight(ct, airCt);
		myRightLamp.updateLight(ct, airCt);
	}
	
	private void updateSticksForce() {
		// The force is the negated parent value, and myParent must be a Lanterns; both lamps get
		// the same force.
		float force = -((Lanterns)myParent).getLanternWindForce();
		// Guards wind calls that arrive before doAttach has created the lamps.
		if (myLeftLamp != null) {
			myLeftLamp.stick.setForce(force);
			myRightLamp.stick.setForce(force);
		}
	}

	public void onWindSpeedChange () {
		updateSticksForce(); 	
	}

}
