/*
 * Plays the airport's looping ambient sound through a UniversalSoundContext that has its own
 * TimerQueue. start subscribes to stage model changes and applies the current state once.
 * StageModelListener then calls reflectModel on full, weather or astronomy changes, and setPlay
 * pauses or resumes the whole context. dispose releases the context and unsubscribes.
 */
package yo.lib.landscape.airport;

import rs.lib.event.EventListener;
import rs.lib.sound.RsMediaPlayer;
import rs.lib.sound.RsSoundManager;
import rs.lib.time.TimerQueue;

import yo.lib.sound.UniversalSoundContext;
import yo.lib.stage.model.YoStageModel;

public class AirportSoundController {
	private EventListener onStageModelChange = new StageModelListener(this);
	private UniversalSoundContext mySoundContext;
	private YoStageModel myStageModel;
	private RsMediaPlayer myAmbientPlayer;

	public AirportSoundController(YoStageModel model) {
		RsSoundManager sm = model.soundManager;
		mySoundContext = new UniversalSoundContext(sm, model);
		mySoundContext.timerQueue = new TimerQueue();
		
		myStageModel = model;

		RsMediaPlayer player = new RsMediaPlayer(sm, "yolib/airport_ambient_loop_1");
		player.setLooping(true);
		myAmbientPlayer = player;
		mySoundContext.add(myAmbientPlayer);
	}

	public void dispose() {
		mySoundContext.dispose();
		mySoundContext = null;
		
		myStageModel.onChange.remove(onStageModelChange);
	}
	
	public void start() {
		// After dispose the context is null, so start does nothing.
		if(mySoundContext != null) {
			myStageModel.onChange.add(onStageModelChange);
			reflectModel();
		}
	}
	
	final void reflectModel() {
		float rain = 1;
		
		float level = 1;
		
		// ambient
		RsMediaPlayer ambientPlayer = myAmbientPlayer;
		boolean ambientToPlay = !Float.isNaN(rain);
		ambientPlayer.run(ambientToPlay);
		if(ambientToPlay) ambientPlayer.setVolume(level * 0.4f * 4f);
		
		// Applies the context's timer queue after the player changes above.
		mySoundContext.timerQueue.apply();
	}

	public void setPlay(boolean value) {
		mySoundContext.setPlay(value);
	}
}
