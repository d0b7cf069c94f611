/*
 * Plays the walk cycle one step at a time, using half of the walk track per step and alternating
 * the leading leg at each clip end. Each clip end flips firstLeg, re-cuts the frame range for the
 * new leg and calls controlPoint. It then fires onStep and either replays the clip or finishes. A
 * step count of -1 walks until the script is cancelled; a positive count finishes after that many
 * steps.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackStack;
import rs.lib.script.Script.Callback;

import yo.lib.animals.horse.Horse;

public class HorseStepScript extends HorseScript {
	private MovieClipPlayer myTrack;
	private MovieClipPlayer.Callback handleClipEnd = new MovieClipPlayer.Callback () {
		public void onEvent (MovieClipPlayer movie) {
			Horse horse = getHorse();
			// firstLeg alternates between 1 and 2; a value of 0 also becomes 1.
			horse.firstLeg = horse.firstLeg == 1 ? 2 : 1;
			updateTrackForFirstLeg(movie);
			
			horse.controlPoint();
			
			// myIsRunning is read again after onStep because that listener can end this script.
			if(myIsRunning && onStep != null) onStep.onEvent(HorseStepScript.this);
			
			if(myIsRunning) {
				boolean infinite = myStepCount == -1;
				if(infinite) {
					movie.setPlay(true);
				}
				else {
					myStepCount--;
					if(myStepCount != 0) {
						movie.setPlay(true);
					}
					else finish();
				}
			}
		}
	};
	public Callback onStep;
	int myStepCount = -1;

	private int myFps = 25;

	public HorseStepScript (Horse horse) {
		super(horse);
	}

	@Override
	protected void doStart() {

		Horse horse = getHorse();
		
		if(horse.isDisposed())
			throw new RuntimeException("disposed, horse.script=" + horse.getScript());
		
		TrackStack ts = horse.getTrackStack();
		
		// A count of 0 is decremented before it is tested, so it would never reach zero. The
		// script therefore logs it and ends at once.
		if(myStepCount == 0) {
			D.severe("HorseStepScript.doStart(), unexpected step count=" + myStepCount);
			finish();
			
		}
		else {
			
			MovieClipPlayer track = ts.selectTrackByName(horse.headDown ? "walk_head_down" : "walk");
			updateTrackForFirstLeg(track);
			// Fps is divided by D.slowFactor; the default of 25 with slowFactor 2 gives 12.
			track.setFps((int)(myFps/D.slowFactor));
			track.onClipEnd = handleClipEnd;
			track.setPlay(isPlay());
			myTrack = track;
		}
	}

	final void updateTrackForFirstLeg(MovieClipPlayer track) {
		Horse horse = getHorse();
		
		// These are the total frames of each walk variant. Role 0 splits them at the midpoint.
		int frameCount = horse.headDown ? 81 : 33;
		
		if(horse.firstLeg == 1) {
			if(horse.getRole() == 0) {
				track.setStartFrame(2);
				// For example, with 33 frames leg 1 plays frames 2 to 16 and leg 2 starts at 17.
				// With 81 frames the split is 2 to 40, then 41 onward.
				int endFrame = (int) Math.floor(frameCount / 2f);
				track.setEndFrame(endFrame);
			}
			else if(horse.getRole() == 1) {
				// Role 1 uses fixed cut points instead of the midpoint. Roles other than 0 and 1
				// leave the track's range unchanged.
				if(horse.headDown) {
					track.setStartFrame(1);
					track.setEndFrame(52);
				}
				else {
					track.setStartFrame(2);
					track.setEndFrame(23);
				}
			}
		}
		else {
			if(horse.getRole() == 0) {
				int startFrame = (int) (1 + Math.floor(frameCount / 2f));
				track.setStartFrame(startFrame);
				track.setEndFrame(-1);
			}
			else if(horse.getRole() == 1) {
				if(horse.headDown) {
					track.setStartFrame(52);
					track.setEndFrame(-1);
				}
				else {
					track.setStartFrame(24);
					track.setEndFrame(-1);
				}
			}
		}
	}

	@Override
	protected void doPlay(boolean value) {
		// myTrack is set only once doStart has picked a track, so the running check keeps early
		// play changes away from it.
		if(myIsRunning) myTrack.setPlay(value);
	}

	@Override
	protected void doCancel() {
		myTrack.setPlay(false);
	}

	public void setStepCount (int value) {
		myStepCount = value;
	}

	public void setFps (int value) {
		myFps = value;
	}
	
	public MovieClipPlayer getTrack() {
		return myTrack;
	}

}
