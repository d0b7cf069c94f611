/*
 * Attaches a Clock to this part's content and keeps its time and tint in step with the stage
 * model. The clock is created on attach, disposed on detach and follows the play state.
 */
package yo.lib.landscape.town.townHall;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class ClockPart extends LandscapePart{

	public ClockPart(String name) {
		super(name);

	}

	@Override
	protected void doAttach() {
		DisplayObjectContainer dobs = getContentDob();
		DisplayObject hour = dobs.getChildByName("hour_handle");
		DisplayObject minute = dobs.getChildByName("minute_handle");
		
		myClock = new Clock(stageModel, dobs);
		myClock.setPlay(isPlay());
		update();

	}

	@Override
	protected void doDetach() {
		myClock.dispose();
	}

	@Override
	protected void doPlay(boolean value) {
		myClock.setPlay(value);
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		// A full or moment change refreshes both time and light; a light-only change just retints.
		if (delta.all || delta.momentModelDelta != null) {
			update();
		}
		else if (delta.light) {
			updateLight();
		}
	}

	private void update() {
		myClock.update();
		updateLight();
	}

	private void updateLight() {
		boolean isDark = stageModel.light.isDarkForHuman();
		DisplayObjectContainer dobs = getContentDob();
		// v and v1 are separate per-thread scratch arrays, so the second transform does not
		// overwrite the first before both are applied.
		float[] cf = Stage.getThreadInstance().v;
		stageModel.findColorTransform(cf, 310.0F);
		float[] cfLight = Stage.getThreadInstance().v1;
		stageModel.findColorTransform(cfLight, 310.0F, "light");
		DisplayObject face = dobs.getChildByName("face");
		DisplayObject hand1 = dobs.getChildByName("hour_handle");
		DisplayObject hand2 = dobs.getChildByName("minute_handle");

		// In the dark the face takes the light variant; the handles always keep the plain one.
		face.setColorTransform(isDark ? cfLight : cf);
		hand1.setColorTransform(cf);
		hand2.setColorTransform(cf);
	}

	private Clock myClock;
}
