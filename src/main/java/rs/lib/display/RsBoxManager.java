/*
 * Collects invalidated boxes in a set and schedules one deferred ValidateAllBoxesTask for them.
 * That task climbs from each box to its topmost RsBox ancestor and validates downward through
 * RsBox children, removing every visited box from the set.
 */
package rs.lib.display;

import java.util.HashSet;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.thread.DeferredAction;

public class RsBoxManager {

    HashSet myInvalidBoxes;
    private DeferredAction myValidateAction;

    private Runnable validateAllBoxes = new ValidateAllBoxesTask(this);

    public void dispose() {
        if (myValidateAction != null) {
            myValidateAction.dispose();
            myValidateAction = null;
        }
    }

    /**
     * Climbs while the parent is an RsBox and returns the last RsBox reached; for a box inside
     * RsBox A inside a plain container, the result is A.
     */
    final RsBox findRootBox(RsBox child) {
        DisplayObjectContainer parent = child;
        DisplayObjectContainer root = child;
        while (parent != null) {
            parent = parent.parent;
            if (parent instanceof RsBox) {
                root = parent;
            } else {
                return (RsBox)root;
            }
        }
        return (RsBox)root;
    }

    /**
     * The box is removed before the visibility check, so hidden or disposed boxes still leave the
     * pending set; their whole subtrees are skipped.
     */
    final void validateBoxTree(HashSet invalidBoxCol, RsBox box) {
        invalidBoxCol.remove(box);
        float ts = System.currentTimeMillis();
        if (box.isDisposed() || !box.myIsContentVisible) {
            return;
        }
        box.validate();
        int nChildren = box.children.size();
        for (int i = 0; i < nChildren; i++) {
            DisplayObject obj = box.getChildAt(i);
            if (obj instanceof RsBox) {
                RsBox child = (RsBox)obj;
                validateBoxTree(invalidBoxCol, child);
            }
        }
    }

    /**
     * The deferred action is made once and reused. The set is recreated whenever the task has
     * taken and nulled the previous one.
     */
    public void invalidateBox(RsBox p) {
        if (myValidateAction == null) {
            myValidateAction = new DeferredAction(validateAllBoxes, "RsBoxManager.validateAllBoxes()");
        }

        if (myInvalidBoxes == null) {
            myInvalidBoxes = new HashSet();
        }
        myInvalidBoxes.add(p);
        myValidateAction.invalidate();
    }

}
