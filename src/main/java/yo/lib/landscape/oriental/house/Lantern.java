/*
 * Animates one lantern as a vertical stick pushed by its parent house's wind force, and swaps its
 * lit and unlit clips as the light changes. The stick exists only between attach and detach. The
 * parent must be a House, which calls onWindSpeedChange whenever the wind changes.
 */
package yo.lib.landscape.oriental.house;

import rs.lib.D;
import rs.lib.physics.VerticalStick;
import rs.lib.pixi.DisplayObject;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.model.YoStageModelDelta;

public class Lantern extends LandscapePart {
	public static final float DISTANCE = 400;
	private VerticalStick myStick;

	public Lantern (String mcName) {
		super(mcName);
		add(new StaticObjectPart("body_mc", DISTANCE));
	}

	@Override
	protected void doAttach () {
		myStick = new VerticalStick(getDob());
		// Tension varies per lantern from 5.6 up to just under 8, so neighbouring lanterns do not
		// swing in step.
		myStick.setTensionK((float)(8 * (0.7 + 0.3 * Math.random())));
		myStick.setSpeedDragFactor(0.98f);
		updateStickForce();
	}

	@Override
	protected void doDetach() {
		myStick.dispose();
	}

	@Override
	protected void doStageModelChange (YoStageModelDelta dirtyFlags) {
		if (dirtyFlags.all || dirtyFlags.light) {
			updateLight();
		}
	}

	private void updateStickForce () {
		if (myStick != null) {
			// The house force is negated before use, and the null check skips calls that arrive
			// before attach has created the stick.
			float force = -((House)myParent).getLanternWindForce();
			myStick.setForce(force);
		}
	}

	private void updateLight () {
		if (getDob() == null) {
			D.severe("Lantern.updateLight(), mc missing");
			return;
		}

		boolean isDark = stageModel.light.isDarkForHuman();
		DisplayObject onMc = getContentDob().getChildByName("on_mc");
		DisplayObject offMc = getContentDob().getChildByName("off_mc");

		if (isDark) {
			onMc.setVisible(true);
			offMc.setVisible(false);
			setDistanceColorTransform(onMc, DISTANCE, "light");
		}
		else {
			onMc.setVisible(false);
			offMc.setVisible(true);
			setDistanceColorTransform(offMc, DISTANCE);
		}
	}

	public void onWindSpeedChange () {
		updateStickForce();
	}
}
