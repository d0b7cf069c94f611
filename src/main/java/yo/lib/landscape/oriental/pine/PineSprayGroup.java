/*
 * Animates one pine branch cluster: a block clip that swings slowly and individual sprays that
 * swing from their own random phases. setWindSpeed sets the amplitudes and speed factors from the
 * wind speed. tick advances the phases and sets the rotations. updateLight tints all clips with
 * the current colour transform and adds a snow tint in winter.
 */
package yo.lib.landscape.oriental.pine;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;
import rs.lib.util.MathUtil;
import rs.lib.util.RsUtil;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public class PineSprayGroup {
	private ArrayList mySprays;
	private PineSpray myBlock;
	private float myVectorScale = 1;
	private float myWindSpeed = 0;
	private float myBlockAmplitude = 0;
	private float mySprayAmplitude = 0;
	private float myBlockSpeedK = 1, mySpraySpeedK = 1;
	private float[] mySnowCtv = CtvUtil.createVector();
	private YoStageModel myStageModel;

	public PineSprayGroup (YoStageModel stageModel, DisplayObjectContainer group2d, float vectorScale) {
		myStageModel = stageModel;
		myVectorScale = vectorScale;

		mySprays = new ArrayList();
		ArrayList spraysDobs = new ArrayList();
		DisplayObject block2d = group2d.getChildByName("block_mc");

		int n = group2d.children.size();
		for (int i = 0; i < n; i++) {
			DisplayObject dob2d = group2d.getChildAt(i);
			// The block, null slots and p_mc are not sprays.
			if (dob2d == block2d || dob2d == null || RsUtil.equal(dob2d.name, "p_mc")) continue;
			spraysDobs.add(dob2d);

		}

		int m = spraysDobs.size();
		for (int i = 0; i < m; i++) {
			DisplayObject dob2d = (DisplayObject)spraysDobs.get(i);
			PineSpray spray = new PineSpray(dob2d);
			// Random phases between 0 and 2π keep the sprays from moving in unison.
			spray.phase = (float)(Math.random() * Math.PI * 2);
			mySprays.add(spray);
		}

		if (block2d == null) {
			// Without block_mc, the whole group swings as the block.
			block2d = group2d;
		}

		myBlock = new PineSpray(block2d);
		myBlock.phase = (float)(Math.random() * Math.PI * 2);

		update();
	}

	public void dispose () {
		mySprays = null;
	}

	public void tick () {
		// Each tick, a phase advances by the speed factor times the wind speed in degrees,
		// converted to radians. For example, wind 6, slowFactor 1 and a spray factor of 1.2 add
		// 7.2 degrees, about 0.126 radians.
		float tickStep = Math.abs(myWindSpeed) / D.slowFactor;

		myBlock.phase += myBlockSpeedK * tickStep * Math.PI / 180;
		float r = (float)(Math.sin(myBlock.phase) * myBlockAmplitude) ;
		myBlock.setRotation(r);
		float sc = (float)(tickStep * mySpraySpeedK  * Math.PI / 180);
		int m = mySprays.size();
		for (int i = 0; i < m; i++) {
			PineSpray spray = (PineSpray)mySprays.get(i);
			spray.phase += sc;
			spray.setRotation((float)(Math.sin(spray.phase) * mySprayAmplitude));
		}
	}

	public void handleStageModelChange (YoStageModelDelta dirtyFlags) {
		if (dirtyFlags.all || dirtyFlags.weather) {
			update();
		}
		else if (dirtyFlags.light) {
			updateLight();
		}
	}

	private void update () {
		float ws = myStageModel.getWindSpeed2d();
		setWindSpeed(ws);

		updateLight();
	}

	private void updateLight () {
		// The stage's shared per-thread vector serves as scratch space; it is filled and applied
		// within this call.
		float[] ctv = Stage.getThreadInstance().v;
		myStageModel.findColorTransform(ctv, Pine.DISTANCE);

		// Outside winter, the snow vector keeps its last values.
		if (RsUtil.equal(myStageModel.getDay().getSeasonId(), SeasonMap.SEASON_WINTER)) {
			myStageModel.findColorTransform(mySnowCtv, Pine.DISTANCE, "snow");
		}

		myBlock.updateLight(ctv, mySnowCtv);

		int m = mySprays.size();
		for (int i = 0; i < m; i++) {
			((PineSpray)mySprays.get(i)).updateLight(ctv, mySnowCtv);
		}
	}

	public void setWindSpeed (float ws) {
		// An unchanged wind speed is skipped, so the amplitudes are recomputed only on a real
		// change.
		if (myWindSpeed == ws) return;
		myWindSpeed = ws;
		float wa = Math.abs(myWindSpeed);

		float min = 5;
		float max = 10;
		// Below 5 the block does not swing; from 5 on, its amplitude in degrees comes from
		// linearReflection with output ends 0 and 2 over the range 5 to 10.
		float blockAmpDeg = wa < min ? 0 : MathUtil.linearReflection(wa, min, max, 0, 2);
		myBlockAmplitude = (float)(blockAmpDeg * Math.PI / 180 * myVectorScale);
		// Sprays always swing 5 degrees times the vector scale, about 0.087 radians at scale 1,
		// whatever the wind speed.
		mySprayAmplitude = (float)(5 * Math.PI / 180 * myVectorScale);

		myBlockSpeedK = MathUtil.linearReflection(wa, min, max, 0.5f, 0.75f);
		mySpraySpeedK = MathUtil.linearReflection(wa, min, max, 1, 1.5f);

		myBlockSpeedK *= myVectorScale;
		mySpraySpeedK *= myVectorScale;
	}

}
