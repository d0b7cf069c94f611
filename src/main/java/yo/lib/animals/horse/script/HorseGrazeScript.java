/*
 * Plays a looping graze track, with an optional lifetime after which it stops at the next clip
 * end. doStart lowers the head and starts the walk stance as needed, then startTrack picks the
 * left or right clip by firstLeg and arms the life timer. The timer only sets a flag that the
 * clip-end callback reads, so a timed graze ends on a clip boundary.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseGrazeScript extends HorseScript {
	private TrackScript myTrackScript;
	private Script.Callback onSubScriptFinish = new HorseGrazeStartTrack(this);
	private MovieClipPlayer.Callback handleClipEnd = new HorseGrazeClipEnd(this);
	private EventListener tick = new HorseGrazeLifeTimer(this);
	/**
	 * -1 means no lifetime, so the graze loops until it is finished by other means.
	 */
	private long myLifeDelaySec = -1;
	private Timer myTimer;
	boolean myIsLifeOver = false;
	
	public HorseGrazeScript(Horse horse) {
		super(horse);
	}

	@Override
	protected void doStart() {
		SequenceScript s = new SequenceScript();
		// With the head up, it lowers the head and then starts the walk stance; with the head down
		// and no stance, it only starts the stance.
		if (!getHorse().headDown) {
			HorseHeadScript hs = new HorseHeadScript(getHorse());
			hs.direction = 4;
			s.add(hs);
			s.add(new HorseStartScript(getHorse()));
		} else if (getHorse().firstLeg == 0) {
			s.add(new HorseStartScript(getHorse()));
		}
		
		if (s.getLength() != 0) {
			runSubScript(s, onSubScriptFinish);
		} else {
			startTrack();
		}
		
	}

	final void startTrack() {
		// firstLeg 1 gives the left clip, and any other value gives the right.
		String trackName = getHorse().firstLeg == 1 ? Horse.GRAZE_LEFT : Horse.GRAZE_RIGHT;
		MovieClipPlayer player = getHorse().getTrackStack().selectTrackByName(trackName);
		myTrackScript = new TrackScript(player);
		// -1 repeats without end; the clip-end callback decides when to stop.
		myTrackScript.setRepeatCount(-1);
		myTrackScript.onClipEnd = handleClipEnd;
		myTrackScript.setPlay(isPlay());
		myTrackScript.start();
		
		// The timer is armed only when a lifetime was set, and it is synced to the current play
		// state.
		if (myLifeDelaySec != -1) {
			myTimer = new Timer(myLifeDelaySec, 1);
			myTimer.onTick.add(tick);
			validateTimer();
		}
	}
	
	
	@Override
	protected void doPlay(boolean isPlay) {
		// Before startTrack nothing plays yet; the later start reads isPlay() instead.
		if (myTrackScript != null) {
			myTrackScript.setPlay(isPlay);
			validateTimer();
		}
	}

	private void validateTimer() {
		if (myTimer == null) {
			return;
		}
		myTimer.setPlay(myIsPlay);
	}
	
	public void setLifeDelaySec(long delaySec) {
		myLifeDelaySec  = delaySec;
	}
	

	
	@Override
	protected void doFinish() {
		if (myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(tick);
			myTimer = null;
		}
		if (myTrackScript != null) {
			myTrackScript.onClipEnd = null;
			myTrackScript.cancel();
			myTrackScript = null;
		}
	}

}
