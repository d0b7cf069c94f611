/*
 * Script that plays a MovieClipPlayer track. doStart rewinds the track according to its direction,
 * installs a ClipEndHandler as the track's onClipEnd and plays it; the handler then loops for
 * myRepeatCount passes. Cancel and finish both stop the track and detach the handler.
 */
package rs.lib.display;

import rs.lib.D;
import rs.lib.script.Script;

public class TrackScript extends Script {

	public MovieClipPlayer.Callback onClipEnd;

	/**
	 * Remaining passes, where -1 means endless; ClipEndHandler decrements it at each clip end.
	 */
	int myRepeatCount = 1;
	MovieClipPlayer myTrack;

    private MovieClipPlayer.Callback handleClipEnd = new ClipEndHandler(this);

	public TrackScript(MovieClipPlayer track) {
		myTrack = track;
	}

	protected void doPlay(boolean value) {
		if (myIsRunning) myTrack.setPlay(value);
	}

	protected void doCancel() {
        myTrack.setPlay(false);
        myTrack.onClipEnd = null;
	}

	protected void doFinish() {
		myTrack.setPlay(false);
		myTrack.onClipEnd = null;
	}

	protected void doStart() {
		if (myTrack == null) {
			D.severe("TrackScript.doStart(), myTrack missing");
		} else {
			if (myTrack.isForward()) {
				myTrack.gotoStartFrame();
			} else {
				myTrack.gotoEndFrame();
			}
			myTrack.onClipEnd = handleClipEnd;
			if (myRepeatCount == -1) {
				// Infinite play is only switched on here, so changing the count to -1 after start
				// does not enable it.
				myTrack.setInfinitePlay(true);
			}
			myTrack.setPlay(isPlay());
		}
	}	

	public void setRepeatCount(int n) {
		// Zero is logged and ignored, leaving the previous count.
		if (n == 0) {
			D.severe("TrackScript.repeatCount(), unexpected repeatCount, n=" + n);
			return;
		}
		myRepeatCount = n;
	}

	public MovieClipPlayer getTrack() {
		return myTrack;
	}

}
