/*
 * Drives the oriental scene's ambient sound from the stage model. The constructor builds a shared
 * sound context with its own timer queue, plus wind, bird, pond and cricket controllers and a
 * brook loop. start() subscribes to model changes and reflects the model once. Each reflectModel
 * call rereads the model into the context and then updates every sound. dispose() unsubscribes
 * before it releases the wind controller and the context.
 */
package yo.lib.landscape.oriental;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundManager;
import rs.lib.time.TimerQueue;

import yo.lib.sound.BirdMultiSoundController1;
import yo.lib.sound.CricketSoundController;
import yo.lib.sound.PondSoundController;
import yo.lib.sound.UniversalSoundContext;
import yo.lib.sound.WindSoundController;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

public class OrientalSoundController {

	/**
	 * The listener reacts to full, weather or moment-model changes and ignores any other delta.
	 */
	private EventListener onStageModelChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)event).delta;
			if (delta.all || delta.weather) {
				reflectModel();
			}
			else
			if (delta.momentModelDelta != null) {
				reflectModel();
			}
		}
	};
	
	private YoStageModel myStageModel;
	private UniversalSoundContext mySoundContext;
	private WindSoundController myWindController;
	private BirdMultiSoundController1 myBirdMultiController;
	private PondSoundController myPondController;
	private CricketSoundController myCricketController;
	private RsGaplessLoop myBrookLoop;
	
	public OrientalSoundController(YoStageModel stageModel, DynamicWindModel windModel) {
		myStageModel = stageModel;
		RsSoundManager sm = stageModel.soundManager;
		mySoundContext = new UniversalSoundContext(sm, stageModel);
		mySoundContext.timerQueue = new TimerQueue();
		
		myWindController = new WindSoundController(mySoundContext, windModel);
		myBirdMultiController = new BirdMultiSoundController1(mySoundContext);
		myPondController = new PondSoundController(mySoundContext);
		myCricketController = new CricketSoundController(mySoundContext);
		// The brook loop is added to the context with priority 1.
		RsGaplessLoop loop = new RsGaplessLoop(sm, "yolib/brook_loop_" + 1 + ".ogg");
		loop.priority = 1;
		myBrookLoop = loop;
		mySoundContext.add(myBrookLoop);
	}
	
	public void dispose() {
		// The listener is removed first so that no reflectModel call reaches the fields nulled
		// below.
		myStageModel.onChange.remove(onStageModelChange);
		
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
		UniversalSoundContext sc = mySoundContext;
		// The context must read the model before the checks below use its temperature.
		sc.readStageModel();
		
		myWindController.update();
		
		RsGaplessLoop brookLoop = myBrookLoop;
		// The brook plays when the temperature is unknown (NaN) or above −2. For example, at −5
		// the volume stays NaN and the loop is stopped; otherwise it is panned fully right at a
		// volume of 1 × 0.2 × 4 = 0.8.
		float volume = Float.NaN;
		if (Float.isNaN(sc.tem) || sc.tem > -2f) {
			volume = 1f;
		}
		boolean usage = !Float.isNaN(volume);
		brookLoop.run(usage);
		if(usage) {
			brookLoop.setPan(1f);
			brookLoop.setVolume(volume * 0.2f * 4f);
		}
		
		myBirdMultiController.update();
		
		myPondController.update();
		
		myCricketController.update();
	}

	public void setPlay (boolean value) {
		mySoundContext.setPlay(value);
	}
}
