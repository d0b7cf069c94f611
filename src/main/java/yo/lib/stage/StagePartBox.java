/*
 * Base display box for a stage part that listens to the stage model only while its content is
 * visible, routing each change to doStageChange for subclasses to override. The model and sound
 * manager are reached through the owning YoStage.
 */
package yo.lib.stage;

import rs.lib.display.RsBox;
import rs.lib.event.DeltaEvent;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundManager;

import yo.lib.stage.model.YoStageModel;

public class StagePartBox extends RsBox {

	protected YoStage myYoStage;

	public StagePartBox(YoStage value) {
		myYoStage = value;
	}

	private EventListener onStageModelChange = new StagePartBoxListener(this);

	@Override
	protected void setContentVisible(boolean value) {

		// Returning early on an unchanged value keeps the listener from being added twice or
		// removed when absent.
		if (myIsContentVisible == value) return;
		super.setContentVisible(value);

		if (value) getModel().onChange.add(onStageModelChange);
		else getModel().onChange.remove(onStageModelChange);

	}

	public RsSoundManager getSoundManager() {
		return getModel().soundManager;
	}

	protected void doStageChange(DeltaEvent event) {
	}

	public YoStageModel getModel() {
		return myYoStage.getModel();
	}

}
