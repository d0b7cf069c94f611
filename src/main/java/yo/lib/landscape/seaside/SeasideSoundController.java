/*
 * Drives the seaside ambient sound: a sound context built from the stage model's sound manager
 * feeds a cricket controller. start subscribes to stage model changes and reflects the model once.
 * After that, weather, full or astro changes re-read the model into the context and update the
 * crickets. dispose unsubscribes and disposes the context, leaving it null, so no calls may follow
 * dispose.
 */
package yo.lib.landscape.seaside;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundManager;

import yo.lib.sound.CricketSoundController;
import yo.lib.sound.UniversalSoundContext;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public class SeasideSoundController {
	private CricketSoundController myCricketController;
	private YoStageModel myStageModel;
	private UniversalSoundContext mySoundContext;
	private EventListener onStageModelChange = new EventListener() {
		public void onEvent (Event event) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)event).delta;
			// A full change, a weather change or an astronomical moment change each trigger the
			// same re-read; all other deltas are ignored.
			if (delta.all || delta.weather) {
				reflectModel();
			} else
			if (delta.momentModelDelta != null && delta.momentModelDelta.astro) {
				reflectModel();
			}
		}
	};

	public SeasideSoundController (YoStageModel stageModel) {
		myStageModel = stageModel;
		RsSoundManager soundManager = stageModel.soundManager;

		mySoundContext = new UniversalSoundContext(soundManager, stageModel);
		myCricketController = new CricketSoundController(mySoundContext);
	}

	public void dispose () {
		myStageModel.onChange.remove(onStageModelChange);
		mySoundContext.dispose();
		mySoundContext = null;
	}

	public void start () {
		myStageModel.onChange.add(onStageModelChange);
		reflectModel();
	}

	final void reflectModel () {
		mySoundContext.readStageModel();

		myCricketController.update();
	}

	public void setPlay (boolean value) {
		mySoundContext.setPlay(value);
	}
}
