/*
 * A sized display container that derives two effective states, content visible and content
 * playing, from its own flags, its stage attachment and its parent RsBox chain, and pushes changes
 * down to its RsBox children. Invalidation queues the box with the stage's box manager, which
 * later calls validate; validate runs doLayout only while content is visible. Subclasses react
 * through doContentVisible, doContentPlay and doLayout.
 */
package rs.lib.display;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;

public class RsBox extends DisplayObjectContainer {

    /**
     * False while a layout pass is pending: invalidate clears it and validate sets it again before
     * doValidate runs.
     */
    private boolean myIsValid = true;
    public float myWidth = 50;
    protected float myHeight = 50;
    /**
     * Set by any real size change and cleared after doLayout, so a layout can tell whether the
     * size changed since the last pass.
     */
    protected boolean myWasResized = false;
    public boolean myIsPlay = true;
    protected boolean myIsContentVisible = false;
    protected boolean myIsContentPlay = false;
    /**
     * When true, becoming content-visible schedules a layout; this matters because setSize only
     * invalidates while content is visible, so resizes made while hidden would otherwise never be
     * laid out.
     */
    protected boolean myInvalidateOnContentVisible = true;
    public Signal onResize = new Signal();
    private Signal myOnAfterLayout;

    /**
     * Attaching or detaching changes parent and stage, which both feed the visibility test; play
     * is recomputed because it depends on visibility.
     */
    @Override
    public void doStageAdded() {
        validateContentVisible();
        validateContentPlay();
    }

    @Override
    public void doStageRemoved() {
        validateContentVisible();
        validateContentPlay();
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        validateContentVisible();
    }

    public void setBounds(float x, float y, float width, float height) {
        // A NaN width or height is logged and the whole call is dropped, including x and y.
        if (Float.isNaN(width)) D.severe("width is NaN " + this.getClass().getName() + ", skipped"); else
        if (Float.isNaN(height)) D.severe("height is NaN " + this.getClass().getName() + ", skipped"); else
        if (this.getX() == x && this.getY() == y && myWidth == width && myHeight == height) {
            // ok
        } else {
            this.setX(x);
            this.setY(y);
            this.setSize(width, height);
        }
    }

    public void setBounds2(Rectangle bounds) {
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void setSize(float width, float height) {
        // Hit area: an interactive box without one gets a new rectangle, and any existing one is
        // resized to match. The box invalidates only while its content is visible, but onResize
        // fires in every case.
        if (myWidth != width || myHeight != height) {
            myWasResized = true;
            myWidth = width;
            myHeight = height;
            if (isInteractive()) {
                if (hitArea == null) {
                    hitArea = new Rectangle(0, 0, width, height);
                }
            }
            if (hitArea != null) {
                hitArea.width = width;
                hitArea.height = height;
            }
            if (myIsContentVisible) {
                invalidate();
            }
            onResize.dispatch(null);
        }
    }

    public void setWidth(float width) {
        setSize(width, myHeight);
    }

    public void setHeight(float height) {
        setSize(myWidth, height);
    }

    protected void doLayout() {
    }

    public float getWidth() {
        return myWidth;
    }

    public float getHeight() {
        return myHeight;
    }

    public void setPlay(boolean value) {
        if (myIsPlay == value) {
            // values is the same
        } else {
            myIsPlay = value;
            validateContentPlay();
        }

    }

    public boolean isPlay() {
        return myIsPlay;
    }

    protected void validateContentVisible() {
        boolean isContentVisible = true;
        // Self visibility needs the visible flag plus both parent and stage. Under an RsBox
        // parent, that parent's content must also be visible; under any other parent, or none,
        // self visibility decides alone.
        boolean isSelfContentVisible = isVisible() && parent != null && stage != null;
        if (parent instanceof RsBox) {
            RsBox parentBox = (RsBox)parent;
            if (!isSelfContentVisible || !parentBox.isContentVisible()) {
                isContentVisible = false;
            }
        } else {
            isContentVisible = isSelfContentVisible;
        }
        // Children and play are only revisited on an actual change, so repeated calls with the
        // same result cost nothing further.
        if (myIsContentVisible != isContentVisible) {
            setContentVisible(isContentVisible);
            validateChildrenContentVisible();
            validateContentPlay();
        }
    }

    protected void setContentVisible(boolean value) {
        if (myIsContentVisible == value) {
            // value is the same
        } else {
            myIsContentVisible = value;
            doContentVisible(value);
            if (value && myInvalidateOnContentVisible) {
                invalidate();
            }
        }
    }

    protected void doContentVisible(boolean value) {
    }

    private void validateChildrenContentVisible() {
        int n = children.size();
        for (int i = 0; i < n; i++) {
            DisplayObject child = getChildAt(i);
            if (child instanceof RsBox) {
                RsBox box = (RsBox)child;
                // The first disposed child box ends the loop, so later children are not visited.
                if (box.myIsDisposed) return;
                box.validateContentVisible();
            }
        }
    }

    public boolean isContentVisible() {
        return myIsContentVisible;
    }

    private void validateContentPlay() {
        boolean isParentPlaying = true;
        // Playing needs content visible and the own play flag, plus, under an RsBox parent, the
        // parent's myIsContentPlay; for example, a paused parent keeps a child paused even when
        // the child's myIsPlay is true.
        boolean isSelfPlaying = myIsContentVisible && myIsPlay;
        if (parent instanceof RsBox) {
            RsBox parentBox = (RsBox)parent;
            if (!isSelfPlaying || !parentBox.myIsContentPlay) {
                isParentPlaying = false;
            }
        } else {
            isParentPlaying = isSelfPlaying;
        }
        if (myIsContentPlay != isParentPlaying) {
            setContentPlay(isParentPlaying);
            validateChildrenContentPlay();
        }
    }

    protected void setContentPlay(boolean value) {
        if (myIsContentPlay == value) {
            // value is the same
        } else {
            myIsContentPlay = value;
            doContentPlay(value);
        }
    }

    private void validateChildrenContentPlay() {
        int n = children.size();
        for (int i = 0; i < n; i++) {
            DisplayObject child = getChildAt(i);
            if (child instanceof RsBox) {
                RsBox box = (RsBox)child;
                if (box.myIsDisposed) return;
                box.validateContentPlay();
            }
        }
    }

    protected void doContentPlay(boolean value) {
    }

    /**
     * Only scaleX is compared; when it differs, both axes are set to the value.
     */
    public void setScale(float value) {
        if (getScaleX() != value) {
            setScaleX(value);
            setScaleY(value);
        }
    }

    public float getScale() {
        return getScaleX();
    }

    /**
     * Off stage only the flag is cleared and nothing is queued; the box is queued later when
     * setContentVisible invalidates it on becoming visible.
     */
    public void invalidate() {
        myIsValid = false;
        if (stage != null) {
            stage.getBoxManager().invalidateBox(this);
        }
    }

    void validate() {
        // A call from a thread other than the box's own is logged with a stack trace, but
        // validation still proceeds.
        if (stage != null && thread != Thread.currentThread()) D.severeStackTrace("RsBox.validate() bad thread=" + Thread.currentThread() + ", myThread=" + thread);

        if (myIsValid || myIsDisposed) {
            // we're valid, no need to (re)validate
        } else {
            myIsValid = true;
            doValidate();
        }
    }

    /**
     * myIsValid is already true here, so a box validated while hidden skips its layout until
     * something invalidates it again.
     */
    protected void doValidate() {
        if (myIsContentVisible) {
            doLayout();
            myWasResized = false;
            if (myOnAfterLayout != null) {
                myOnAfterLayout.dispatch(null);
            }
        }
    }

    public void apply() {
        validate();
    }

    /**
     * Created lazily, so boxes nobody listens to carry no signal.
     */
    public Signal getOnAfterLayout() {
        if (myOnAfterLayout == null) {
            myOnAfterLayout = new Signal();
        }
        return myOnAfterLayout;
    }

}
