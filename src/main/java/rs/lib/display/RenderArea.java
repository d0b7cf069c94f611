/*
 * A container that holds a size (50 by 50 at first) and a root display object, and schedules
 * validation through a DeferredAction on each change instead of acting at once. setSize and
 * setRootDisplayObject ignore unchanged values, so only real changes invalidate, and apply
 * forwards to the deferred action.
 */
package rs.lib.display;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.thread.DeferredAction;

public class RenderArea extends DisplayObjectContainer
{
    /**
     * Only stored; it is not added as a child here.
     */
    private DisplayObject myRootDisplayObject;
    private Runnable validate = new Runnable() {

        @Override
        public void run() {
            if (myIsSizeInvalid)
            {
            }
        }
    };
    /**
     * Set when the size changes, for the deferred validation to read.
     */
    boolean myIsSizeInvalid = false;
    private float myWidth = 50.0F;
    private float myHeight = 50.0F;
    private DeferredAction myValidateAction;

    public RenderArea() {
        name ="renderArea";
        myValidateAction = new DeferredAction(validate, "RenderArea");
    }

    /**
     * After disposal the action is null, so setSize, invalidateRender and apply must not be
     * called.
     */
    @Override
    protected void doDispose() {
        myValidateAction.dispose();
        myValidateAction = null;
    }

    public void setSize(float width, float height) {
        if ((myWidth != width) || (myHeight != height)) {
            myWidth = width;
            myHeight = height;
            myIsSizeInvalid = true;
            invalidate();
        }
    }

    public void invalidateRender() {
        invalidate();
    }

    private void invalidate() {
        myValidateAction.invalidate();
    }

    public void apply() {
        myValidateAction.apply();
    }

    public void setRootDisplayObject(DisplayObject displayObject) {
        if (myRootDisplayObject != displayObject) {
            myRootDisplayObject = displayObject;
            invalidateRender();
        }
    }

    public DisplayObject getRootDisplayObject() {
        return myRootDisplayObject;
    }
}
