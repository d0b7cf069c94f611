/*
 * Handles the end of a clip for a TrackScript. It first forwards the event to the script's
 * onClipEnd, then acts only while the script runs: with a count of -1 it just reapplies play,
 * otherwise it decrements the count and either finishes the script or rewinds and plays again.
 */
package rs.lib.display;

class ClipEndHandler implements MovieClipPlayer.Callback {

    final TrackScript script;

    ClipEndHandler (TrackScript script) {
        this.script = script;
    }

    public void onEvent(MovieClipPlayer movieClip) {
        if (script.onClipEnd != null) script.onClipEnd.onEvent(movieClip);
        if (script.myIsRunning) {
            if (script.myRepeatCount == -1) {
                // With -1, doStart already switched the track to infinite play, so only the play
                // state is reapplied and nothing is counted.
                script.myTrack.setPlay(script.isPlay());
            } else {
                script.myRepeatCount--;
                // Counts of 2 or more decrement here and the track is rewound and restarted until
                // the count reaches zero.
                if (script.myRepeatCount == 0) script.finish();
                else {
                    if (script.myTrack.isForward()) script.myTrack.gotoStartFrame();
                    else script.myTrack.gotoEndFrame();
                    script.myTrack.setPlay(script.isPlay());
                }
            }
        }
    }
}
