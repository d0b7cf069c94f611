/*
 * Drives the village's ambient sound. One UniversalSoundContext with its own timer queue is shared
 * by the wind, bird, dog, village animal and cricket controllers and by a quiet white-noise loop.
 * start subscribes to stage model changes and applies the model once; from then on the listener
 * calls reflectModel for relevant changes. dispose unsubscribes and releases the wind controller
 * and the context, so start comes before use and dispose last.
 */
package yo.lib.landscape.village;

import rs.lib.event.EventListener;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundManager;
import rs.lib.time.TimerQueue;

import yo.lib.sound.BirdMultiSoundController1;
import yo.lib.sound.CricketSoundController;
import yo.lib.sound.DogMultiSoundController;
import yo.lib.sound.UniversalSoundContext;
import yo.lib.sound.WindSoundController;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.util.DynamicWindModel;

public class VillageSoundController {

	/**
	 * One listener instance is kept so that dispose removes exactly the object start added.
	 */
	private EventListener onStageModelChange = new StageModelChangeListener(this);

    private YoStageModel myStageModel;
    private UniversalSoundContext mySoundContext;
    private WindSoundController myWindController;
    private BirdMultiSoundController1 myBirdMultiController;
    private DogMultiSoundController myDogMultiController;

    private VillageAnimalMultiSoundController myAnimalMultiController;

    private CricketSoundController myCricketController;
	private RsGaplessLoop myWhiteNoiseLoop;
	
    public VillageSoundController(YoStageModel model, DynamicWindModel wind) {
        myStageModel = model;

        RsSoundManager manager = model.soundManager;
        mySoundContext = new UniversalSoundContext(manager, model);
        mySoundContext.timerQueue = new TimerQueue();
        myWindController = new WindSoundController(mySoundContext, wind);

        myBirdMultiController = new BirdMultiSoundController1(mySoundContext);
        myDogMultiController = new DogMultiSoundController(mySoundContext);
        myAnimalMultiController = new VillageAnimalMultiSoundController(mySoundContext);

       	myCricketController = new CricketSoundController(mySoundContext);

       	// The white-noise loop is registered with the shared context at priority 5 and started in
       	// reflectModel.
       	RsGaplessLoop whiteNoise = new RsGaplessLoop(manager, "yolib/naked_loop_2.ogg");
       	whiteNoise.priority = 5;
       	myWhiteNoiseLoop = whiteNoise;
       	mySoundContext.add(myWhiteNoiseLoop);
    }

    public void dispose() {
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

	/**
	 * readStageModel runs first so every controller updated below sees current values; the loop's
	 * pan 0 and volume 0.04 are reapplied on every call.
	 */
	final void reflectModel () {
		mySoundContext.readStageModel();
		myWindController.update();

		RsGaplessLoop whiteNoise = myWhiteNoiseLoop;
		whiteNoise.run(true);
		whiteNoise.setPan(0);
		whiteNoise.setVolume(0.04f);

		myBirdMultiController.update();
		myDogMultiController.update();
        myAnimalMultiController.update();

		myCricketController.update();
	}


	/**
	 * Play state lives in the shared context, so it can be set before start, as VillageLandscape
	 * does.
	 */
	public void setPlay(boolean value) {
		mySoundContext.setPlay(value);
	}

}
