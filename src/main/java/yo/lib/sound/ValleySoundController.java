/*
 * Builds one shared sound context with its own timer queue, and wires up the wind, bird, cricket,
 * clock and sheep controllers. start subscribes to stage-model changes and refreshes at once. Each
 * refresh reloads the cached values and then updates the context-based controllers. The clock
 * controller takes the manager and model directly rather than the context, so setPlay and dispose
 * handle it separately.
 */
package yo.lib.sound;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.TimerQueue;

import yo.lib.sound.town.TownClockSoundController;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

public class ValleySoundController {

	private WindSoundController myWindController;
	private BirdMultiSoundController1 myBirdMultiController;
	private TownClockSoundController myClockController;
	private SheepFlockSoundController mySheepFlockController;
	private CricketSoundController myCricketController;
	
	/**
	 * Only a full delta, a weather delta or an astro change in the moment delta triggers a
	 * refresh. Other changes leave sounds as they are.
	 */
	private EventListener onStageModelChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)event).delta;
			if (delta.all || delta.weather) {
				reflectModel();
			}
			else if (delta.momentModelDelta != null && delta.momentModelDelta.astro) {
				reflectModel();
			}
		}
	};
	
	private UniversalSoundContext mySoundContext;
	private YoStageModel myStageModel;

	public ValleySoundController(YoStageModel stageModel, DynamicWindModel dynamicWindModel) {
		myStageModel = stageModel;
		
		mySoundContext = new UniversalSoundContext(stageModel.soundManager, stageModel);
		// The context does not create a queue itself, and the bird, cricket and sheep controllers
		// schedule their events here.
		mySoundContext.timerQueue = new TimerQueue();
		
		myWindController = new WindSoundController(mySoundContext, dynamicWindModel);
		// Keeps the leafless wind loop whatever the season.
		myWindController.leavesSupport = false;
		
		myBirdMultiController = new BirdMultiSoundController1(mySoundContext);
		
		myCricketController = new CricketSoundController(mySoundContext);
		
		myClockController = new TownClockSoundController(stageModel.soundManager, stageModel);
		myClockController.volumeFactor = 0.1f;
		
		mySheepFlockController = new SheepFlockSoundController(mySoundContext);
		mySheepFlockController.pan = 0.5f;
	}

	/**
	 * The listener is removed first so no refresh runs against a disposed context. Pending bird,
	 * cricket and sheep events sit in the shared queue, which the context disposes.
	 */
	public void dispose() {
		myStageModel.onChange.remove(onStageModelChange);
		myClockController.dispose();
		myClockController = null;
		myWindController.dispose();
		myWindController = null;
		mySoundContext.dispose();
		mySoundContext = null;
	}

	public void start() {
		myStageModel.onChange.add(onStageModelChange);
		reflectModel();
	}
	
	final void reflectModel() {
		// Must come first, because every update below reads the cached values.
		mySoundContext.readStageModel();
		myWindController.update();
		myBirdMultiController.update();
		myCricketController.update();
		mySheepFlockController.update();
	}
	
	public void setPlay (boolean play) {
		mySoundContext.setPlay(play);
		myClockController.setPlay(play);
	}

}
