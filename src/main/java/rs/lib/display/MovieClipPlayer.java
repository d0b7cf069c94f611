/*
 * Plays a MovieClip frame by frame from its own timer instead of the clip's playback, forward or
 * backward between a start and an end frame. Frame numbers here are 1-based, while the clip's
 * gotoAndStop takes 0-based indices, which is why minus one appears throughout. On each tick the
 * player works out the next frame, applies looping and rewind, and fires onClipEnd when it reaches
 * a boundary.
 */
package rs.lib.display;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.MovieClip;
import rs.lib.util.Timer;

public class MovieClipPlayer {
    public interface Callback {
        public abstract void onEvent(MovieClipPlayer player);
    }

    boolean myForward = true;
    boolean myInfinitePlay = false;
    boolean myRewind = false;
    MovieClip myMc;
    int myStartFrame = -1;
    int myEndFrame = -1;
    private String myName;
    /**
     * Invoked on every tick that reaches a boundary, including each wrap during infinite play.
     */
    public Callback onClipEnd;
    Timer myTimer;
    private EventListener tick = new EventListener() {

        @Override
        public void onEvent(Event event) {
            boolean isClipEnd = false;

            if (myMc.parent == null) {
                D.severe("MovieClipPlayer.tick(), myMc instanceof not added to parent, name=" +
                        ((MovieClip)myMc).name + ", uin=" + myTimer.uin);
            }

            // Turns the clip's 0-based index into the player's 1-based current frame; the second
            // increment below then steps to the next frame.
            int frame = myMc.getCurrentFrame();
            frame++;
            if (myForward)
            {
                // With start 1 and end 3, showing frame 2 (index 1) steps to frame 3, and showing
                // frame 3 is a clip end.
                if (frame == myEndFrame)
                {
                    isClipEnd = true;
                }
                if (isClipEnd)
                {
                    if (myInfinitePlay)
                    {
                        // A loop resumes at the frame after the start, so the start frame itself
                        // is not shown again while looping.
                        frame = myStartFrame + 1;
                    }
                    else
                    {
                        // Without looping the timer stops, and the clip stays on the end frame
                        // unless rewind sends it back to the start.
                        myTimer.stop();
                        if (myRewind)
                            frame = myStartFrame;
                    }
                }
                else {
                    frame++;
                }
            }
            else
            {
                // Backward play mirrors forward play: reaching the start frame ends the clip, and
                // a loop resumes one frame before the end.
                if (frame == myStartFrame)
                {
                    isClipEnd = true;
                }
                if (isClipEnd)
                {
                    if (myInfinitePlay)
                    {
                        frame = myEndFrame - 1;
                    }
                    else
                    {
                        myTimer.stop();
                        if (myRewind)
                            frame = myEndFrame;
                    }
                }
                else {
                    frame--;
                }
            }

            // Catches a current frame past the end, as after setEndFrame lowers it: with end 3 and
            // frame 5 shown going forward, the step gives 6, which is clamped to 3.
            if (frame > myEndFrame) {
                D.severe("frame > myEndFrame, fixed");
                frame = myEndFrame;
            }

            myMc.gotoAndStop(frame - 1);
            // The boundary frame is already shown when onClipEnd runs.
            if (isClipEnd) {
                handleClipEnd();
            }
        }
    };

    /**
     * Covers the whole clip, frames 1 to getNumFrames, and stops the clip so that only this
     * player's 33 ms timer (about 30 fps) advances it.
     */
    public MovieClipPlayer(MovieClip mc) {

        if (mc == null) {
            throw new RuntimeException("mc is null");
        }

        myMc = mc;

        myStartFrame = 1;
        myEndFrame = mc.getNumFrames();
        mc.stop();
        myTimer = new Timer(33L);
        myTimer.onTick.add(tick);
    }

    /**
     * Disposes the clip as well and nulls it, so the player must not be used afterwards.
     */
    public void dispose()
    {
        myTimer.onTick.remove(tick);
        myTimer.stop();
        myMc.dispose();
        myMc = null;
    }

    final void handleClipEnd()
    {
        if (onClipEnd != null)
            onClipEnd.onEvent(this);
    }

    public void setPlay(boolean val)
    {
        myTimer.setPlay(val);
    }

    public boolean isPlay()
    {
        return myTimer.isRunning();
    }

    public void gotoStartFrame()
    {
        myMc.gotoAndStop(myStartFrame - 1);
    }

    public void gotoEndFrame()
    {
        myMc.gotoAndStop(myEndFrame - 1);
    }

    public String getName()
    {
        return (myName != null) ? myName : (((MovieClip)myMc).name);
    }

    public void setName(String name)
    {
        myName = name;
    }

    /**
     * The delay in ms is 1000 / fps truncated, so 30 fps gives 33 ms.
     */
    public void setFps(int fps)
    {
        myTimer.setDelay((long)(1E3F / fps));
    }

    public void setForward(boolean forward)
    {
        if (myForward != forward) {
            myForward = forward;
        }
    }

    public boolean isForward()
    {
        return myForward;
    }

    public void setInfinitePlay(boolean infinitePlay)
    {
        myInfinitePlay = infinitePlay;
    }

    public void setRewind(boolean rewind)
    {
        myRewind = rewind;
    }

    public MovieClip getMc()
    {
        return myMc;
    }

    /**
     * -1 selects the first frame, and the clip also jumps to the new start at once.
     */
    public void setStartFrame(int startFrame)
    {
        if (startFrame == -1) {
            startFrame = 1;
        }
        myStartFrame = startFrame;
        myMc.gotoAndStop(startFrame - 1);
    }

    /**
     * -1 selects the clip's last frame. Unlike setStartFrame, this does not move the clip.
     */
    public void setEndFrame(int endFrame)
    {
        if (endFrame == -1) {
            endFrame = myMc.getNumFrames();
        }
        myEndFrame = endFrame;
    }
}
