/*
 * Raises or lowers the horse's head by playing the head-down track forward or backward. If the
 * head is already where asked, the script finishes at once; otherwise it stops any walk first and
 * then plays the track. On a finish that was not cancelled, it records the new head state and
 * signals a control point.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;

import yo.lib.animals.horse.Horse;

public class HorseHeadScript extends HorseScript {

	private TrackScript myTrackScript;
	private Script.Callback onSubScriptFinish = new HorseHeadStartTrack(this);
	private Script.Callback onTrackScriptFinish = new HorseHeadTrackFinish(this);
	
	// 4 lowers the head, any other value raises it
	public int direction = 3;			
	
	public HorseHeadScript(Horse horse) {
		super(horse);
	}

	@Override
	protected void doStart() {
		Horse horse = getHorse();
		// The head is already in place, so there is nothing to play.
		if (horse.headDown == (direction == 4)) {
			finish();
		} else {
			SequenceScript s = new SequenceScript();
			if (horse.firstLeg != 0) {
				s.add(new HorseStopScript(horse));
			}
			
			if (s.getLength() != 0) {
				runSubScript(s, onSubScriptFinish);
			} else {
				startTrack();
			}
			
			
		}
	}

	final void startTrack() {
		Horse horse = getHorse();
		// Fails loudly on a disposed horse, naming its current script.
		if (horse.isDisposed()) {
			throw new RuntimeException("disposed, horse.script=" + horse.getScript());
		}
		
		MovieClipPlayer mcp = getHorse().getTrackStack().selectTrackByName(Horse.HEAD_DOWN);
		// Forward play lowers the head and backward play raises it, both on the same clip.
		if (direction == 4) {
			mcp.setForward(true);
		} else {
			mcp.setForward(false);
		}
		myTrackScript = new TrackScript(mcp);
		myTrackScript.setPlay(isPlay());
		myTrackScript.onFinishCallback = onTrackScriptFinish;
		myTrackScript.start();
	}

	@Override
	protected void doPlay(boolean isPlay) {
		if (myTrackScript != null) {
			myTrackScript.setPlay(isPlay);
		}		
	}

	@Override
	protected void doFinish() {
		if (myTrackScript != null) {
			myTrackScript.cancel();
		}
		
		// A cancelled run leaves headDown unchanged.
		if (!isCancelled()) {
			Horse horse = getHorse();
			horse.headDown = direction == 4;
			horse.controlPoint();
		}
	}

}
