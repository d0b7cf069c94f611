/*
 * Adds display objects to a target container at the anchor's index, ahead of the anchor in the
 * children list. Without an anchor, or when the anchor is not a child of the target, the object is
 * appended; a missing target is logged and the object is dropped.
 */
package rs.lib.display;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

public class TargetAndAnchor {

    public DisplayObjectContainer target;
    public rs.lib.pixi.DisplayObject anchor;

    public TargetAndAnchor() {
        this(null, null);
    }

    public TargetAndAnchor(DisplayObjectContainer target, rs.lib.pixi.DisplayObject anchor) {
        this.target = target;
        this.anchor = anchor;
    }

    public void add(rs.lib.pixi.DisplayObject p) {
        int index = -1;
        if (target == null) {
            D.severe("TargetAndAnchor.add(), target missing");
        } else {
            if (anchor != null) {
                index = target.children.indexOf(anchor);
            } else {
                index = -1;
            }
            
            if (index == -1) {
                target.addChild(p);
            } else {
                target.addChildAt(p, index);
            }
        }
    }
}
