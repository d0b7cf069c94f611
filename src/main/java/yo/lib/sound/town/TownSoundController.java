/*
 * Drives town ambient and wind sounds from a stage model. Both sub-controllers share one
 * UniversalSoundContext. start subscribes to stage model changes, and each sound-relevant change
 * runs reflectModel, where the context reads the model before the ambient and wind controllers
 * update. dispose unsubscribes and releases both sub-controllers before the shared context.
 */
package yo.lib.sound.town;

import rs.lib.event.EventListener;
import rs.lib.time.TimerQueue;

import yo.lib.sound.UniversalSoundContext;
import yo.lib.sound.WindSoundController;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.util.DynamicWindModel;

public class TownSoundController {
	
	private EventListener onStageModelChange = new StageModelChangeListener(this);
	/**
	 * Cached by StageModelChangeListener to skip astro deltas that leave the sun elevation
	 * unchanged; NaN until the first update.
	 */
	double myCurrentSunElevation = Double.NaN;
	
	YoStageModel myStageModel;
	
	private UniversalSoundContext mySoundContext;
	private TownAmbientSoundController myAmbientController;
	private WindSoundController myWindController;

	public TownSoundController(YoStageModel stageModel, DynamicWindModel windModel) {
		myStageModel = stageModel;
		mySoundContext = new UniversalSoundContext(stageModel.soundManager, stageModel);
		// The shared context gets its own timer queue, which both sub-controllers built below
		// receive through the context.
		mySoundContext.timerQueue = new TimerQueue();
		
		myAmbientController = new TownAmbientSoundController(mySoundContext);
		myWindController = new WindSoundController(mySoundContext, windModel);
		myWindController.leavesSupport = false;
	}

	public void dispose() {
		myStageModel.onChange.remove(onStageModelChange);

		myAmbientController.dispose();
		myAmbientController = null;

		myWindController.dispose();
		myWindController = null;
		
		mySoundContext.dispose();
		mySoundContext = null;
	}

	public void start() {
		// Subscribing and then reflecting at once reads the current state now and catches every
		// later change.
		myStageModel.onChange.add(onStageModelChange);
		reflectModel();
	}
	
	final void reflectModel() {
		mySoundContext.readStageModel();
		myAmbientController.update();
		myWindController.update();
	}

	public void setPlay(boolean play) {
		mySoundContext.setPlay(play);
	}

}
