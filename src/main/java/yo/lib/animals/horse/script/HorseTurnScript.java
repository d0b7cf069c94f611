/*
 * Turns the horse around. A sub-sequence first raises a lowered head or stops a walking horse,
 * then the turn track plays. When the track ends, the script resets the head_down track to its
 * start frame, flips the direction and finishes. doFinish cancels any running track and calls
 * controlPoint whether or not the turn was cancelled.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.script.Script;
import rs.lib.script.Script.Callback;
import rs.lib.script.SequenceScript;

import yo.lib.animals.horse.Horse;

public class HorseTurnScript extends HorseScript {
	private TrackScript myTrackScript;
	private Callback onSubScriptFinish = new Callback () {
		public void onEvent (Script script) {
			startTrack();
		}
	};
	private Callback onTrackScriptFinish = new Callback () {
		public void onEvent (Script script) {
			if(myIsRunning) {
				Horse horse = getHorse();
				horse.getTrackStack().selectTrackByName("head_down").gotoStartFrame();
				// The direction swaps 1 to 2, and any other value becomes 1.
				horse.setDirection(horse.getDirection() == 1 ? 2 : 1);
				finish();
			}
		}
	};

	public HorseTurnScript (Horse actor) {
		super(actor);
	}

	@Override
	protected void doStart() {
		SequenceScript ss = new SequenceScript();
		Horse horse = getHorse();
		// A lowered head takes priority: either the head lift or the stop is queued, never both.
		if(horse.headDown) {
			HorseHeadScript headScript = new HorseHeadScript(getHorse());
			headScript.direction = 3;	//up
			ss.add(headScript);
		}
		else if(horse.firstLeg != 0) {
			ss.add(new HorseStopScript(horse));
		}
		
		if(ss.getLength() != 0)
			runSubScript(ss, onSubScriptFinish);
		else
			startTrack();
	}

	@Override
	protected void doFinish() {
		if(myTrackScript != null) {
			myTrackScript.cancel();
			myTrackScript = null;
		}
		
		getHorse().controlPoint();
	}
	
	final void startTrack () {
		Horse horse = getHorse();
		
		// A disposed horse fails loudly here, and the message reports the script the horse
		// currently holds.
		if(horse.isDisposed())
			throw new RuntimeException("disposed, horse.script=" + horse.getScript());
		
		MovieClipPlayer track = horse.getTrackStack().getTrackByName("turn");

		// The turn track is made current on the stack before the TrackScript wraps it.
		horse.getTrackStack().selectTrack(track);
		myTrackScript = new TrackScript(track);
		myTrackScript.setPlay(isPlay());
		myTrackScript.onFinishCallback = onTrackScriptFinish; 
		myTrackScript.start();
	}

	@Override
	protected void doPlay(boolean value) {
		if(myTrackScript != null) myTrackScript.setPlay(value);
	}


}
