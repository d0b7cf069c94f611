/*
 * Stage actor that keeps its own x, y and z and maps them to the display object's screen position
 * and scale. The mapping goes through a location transform, a projector, or one-to-one. When
 * enabled, z also drives child order among siblings, and it feeds scale through the projector. The
 * actor runs at most one script at a time. A smooth switch queues one script that starts at the
 * next control point or when the running one finishes. tick forwards time only to the running
 * script.
 */
package rs.lib.actor;

import rs.lib.Projector2d;
import rs.lib.RsDirection;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.script.Script;

/**
 * Actor2d is and larger object on the stage that has some 3d projections and can run various scripts.
 * Actor has it's own coordiantes x,y and z. With projector taken into account Actor2dLocation function updates display object's x and y accordingly.
 * Actor has it's own coordinate space. So if @x and @y are parent's coordinates, actor's child display objects x and y are actor's coordinates.
 */
public class Actor2d extends DisplayObjectContainer {

    public static final String EVENT_CONTROL_POINT = "controlPoint";
    public static final String EVENT_DISPOSED = "disposed";
    /**
     * Added as a child at construction; getContainer casts it, so that call needs it to be a
     * DisplayObjectContainer.
     */
    protected DisplayObject myContent;
    public Projector2d projector;
    public Object data;
    private boolean myIsDisposed;
    /**
     * When set, it takes over positioning in setX and setY from the projector.
     */
    private Actor2dLocationTransform myLocationTransform;

    /**
     * ***************************************************** constructor ********************************************
     */
    public Actor2d(DisplayObject value) {
        super();
        myContent = value;
        addChild(myContent);
        onControlPoint = new Signal();
        onDisposed = new Signal();
    }

    /**
     * ***************************************************** disposable ********************************************
     */
    protected void doDispose() {
        // The queued script is dropped without being cancelled, while a running script is
        // cancelled before listeners hear of the disposal.
        myIsDisposed = true;
        if (myNextScript != null) myNextScript = null;
        if (myScript != null) {
            if (myScript.isRunning()) {
                myScript.cancel();
            }
            myScript = null;
        }
        Actor2dEvent event = new Actor2dEvent(Actor2d.EVENT_DISPOSED, this);
        onDisposed.dispatch(event);
    }

    /**
     * Actor coordinates, returned by getX, getY and getZ; the inherited x and y hold screen
     * coordinates, read through getScreenX and getScreenY.
     */
    protected float myX = 0;
    protected float myY = 0;
    protected float myZ = 0;
    private float myWidth = 0;
    private float myHeight = 0;
    /**
     * ActorHorizontalRunScript treats xSpeed as units per second by multiplying it by delta /
     * 1000.
     */
    public float xSpeed = 0f;
    public float ySpeed = 0f;
    public float zSpeed = 0f;
    public float xAccel = 0f;
    public float xTargetSpeed = 0f;
    private float myScaleX = 1;
    private float myScaleY = 1;
    protected boolean myFlipX = false;
    private int myDirection = RsDirection.RIGHT;
    private boolean myIsPlay = true;
    private boolean myIsIdle = false;

    @Override
    public void setX(float value) {
        // The unchanged-value check skips reprojection entirely.
        if (myX != value) {
            myX = value;
            if (myLocationTransform != null) {
                myLocationTransform.updateDisplayObjectLocation(this);
            } else if (projector != null) {
                // With a projector, screen x depends on both x and the current z.
                float screenX = projector.projectX(myX, myZ);
                super.setX(screenX);
            } else {
                super.setX(value);
            }
        }
    }

    @Override
    public float getX() {
        return myX;
    }

    @Override
    public void setY(float value) {
        if (myY != value) {
            myY = value;
            if (myLocationTransform != null) {
                myLocationTransform.updateDisplayObjectLocation(this);
            } else if (projector != null) {
                float screenY = projector.projectY(myY, myZ);
                super.setY(screenY);
            } else {
                super.setY(value);
            }
        }
    }

    @Override
    public float getY() {
        return myY;
    }

    /**
     * Converts a screen x back to actor x at the current z and then goes through setX, so the
     * projector maps it forward again.
     */
    public void setScreenX(float value) {
        if (projector != null) {
            float localX = projector.getXForScreenX(value, myZ);
            setX(localX);
        } else {
            setX(value);
        }
    }

    public float getScreenX() {
        return super.getX();
    }

    public void setScreenY(float value) {
        if (projector != null) {
            // The inverse for y takes only the screen value, not z.
            float localY = projector.getYForScreenY(value);
            setY(localY);
        } else {
            setY(value);
        }
    }

    public float getScreenY() {
        return super.getY();
    }

    /**
     * Writes the display object's screen x directly; myX and getX stay unchanged.
     */
    public void setDobX(float value) {
        super.setX(value);
    }

    public void setDobY(float value) {
        super.setY(value);
    }

    public void setZ(float value) {
        // Reprojects both screen coordinates through the projector only, ignoring any location
        // transform. Scale is always refreshed because zScale depends on z.
        if (myZ != value) {
            myZ = value;
            if (projector != null) {
                float screenX = projector.projectX(myX, myZ);
                super.setX(screenX);
                float screenY = projector.projectY(myY, myZ);
                super.setY(screenY);
            }
            if(myIsZOrderUpdateEnabled) {
                updateZOrder();
            }
            updateDobScale();
        }
    }

    public float getZ() {
        return myZ;
    }
    /**
     * Off by default, so setZ alone does not reorder siblings; reflectZ forces a reorder and a
     * rescale.
     */
    private boolean myIsZOrderUpdateEnabled = false;

    public void reflectZ() {
        updateZOrder();
        updateDobScale();
    }


    /**
     * Moves the actor among its siblings so that the child order follows z (actors' z or pseudoZ of other display objects).
     */
    public void updateZOrder() {
        DisplayObjectContainer parent = this.parent;
        if (parent == null) {
            return;
        }
        // The first loop walks back while own z is greater than the earlier sibling's z, skipping
        // non-actors with NaN pseudoZ. For example, with sibling z values [5, 3, NaN, self 7], dst
        // becomes 0. The second loop walks forward while own z is smaller, also stepping over null
        // children. Larger z therefore ends nearer index 0.
        int src = parent.children.indexOf(this);
        int dst = src;
        DisplayObject dob;

        for (int i = src; i != 0; i--) {
            dob = parent.getChildAt(i - 1);

            float z;
            Actor2d a = null;
            if (dob instanceof Actor2d) {
                a = (Actor2d) dob;
            }

            if (a != null) {
                z = a.getZ();
            } else if (dob != null && !Float.isNaN(dob.pseudoZ)) {
                z = dob.pseudoZ;
            } else {
                continue;
            }

            if (myZ > z) {
                dst = i - 1;
            } else {
                break;
            }
        }

        for (int i = src; i != parent.children.size() - 1; i++) {
            dob = parent.getChildAt(i + 1);

            float z;
            Actor2d a = null;
            if (dob instanceof Actor2d) {
                a = (Actor2d) dob;
            }

            if (a != null) {
                z = a.getZ();
            } else if (dob == null) {
                dst = i + 1;
                continue;
            } else if (Float.isNaN(dob.pseudoZ) == false) {
                z = dob.pseudoZ;
            } else {
                continue;
            }

            if (myZ < z) {
                dst = i + 1;
            } else {
                break;
            }
        }

        // Only one reinsertion happens, and only when the position actually changes.
        if (src != dst) {
            parent.addChildAt(this, dst);
        }
    }

    public void updateDobScale() {
        int sign = 1;
        boolean flipDob = false;

        // The content is mirrored when myFlipX differs from "direction is LEFT". For example,
        // myFlipX false with direction LEFT gives sign -1.
        if (!(myFlipX && myDirection == RsDirection.LEFT
                || myFlipX == false && myDirection != RsDirection.LEFT)) {
            flipDob = true;
        }

        if (flipDob) {
            sign = -1;
        }

        float zScale = 1;
        if (projector != null) {
            zScale = projector.getZScale(myZ);
        }

        // Only x takes the mirror sign; both axes take the z scale. For example, scale 2, zScale
        // 0.5 and mirrored give scaleX -1 and scaleY 1.
        super.setScaleX(myScaleX * zScale * sign);
        super.setScaleY(myScaleY * zScale);
    }

    /**
     * Sets both axes, but getScale reports only the x scale.
     */
    public void setScale(float value) {
        myScaleX = myScaleY = value;
        updateDobScale();
    }

    public float getScale() {
        return myScaleX;
    }

    @Override
    public void setScaleX(float value) {
        myScaleX = value;
        updateDobScale();
    }

    @Override
    public void setScaleY(float value) {
        myScaleY = value;
        updateDobScale();
    }

    /**
     * Width and height are stored values, not measured from content. ActorHorizontalRunScript uses
     * the width to widen its run bounds.
     */
    public void setWidth(float value) {
        myWidth = value;
    }

    public float getWidth() {
        return myWidth;
    }

    public void setHeight(float value) {
        myHeight = value;
    }

    public float getHeight() {
        return myHeight;
    }

    public float getZScale() {
        if (projector == null) {
            return 1;
        } else {
            return projector.getZScale(myZ);

        }
    }

    public Signal onFlipX = new Signal();

    public boolean isFlipX() {
        return myFlipX;
    }

    public void setFlipX(boolean value) {
        // Dispatches only on a real change; the null check allows onFlipX to be cleared.
        if (myFlipX != value) {
            myFlipX = value;
            updateDobScale();
            if (onFlipX != null) {
                onFlipX.dispatch(null);
            }
        }
    }

    /**
     * ***************************************************** play *************************************************
     */


    public void setPlay(boolean value) {
        // Only the running script is told; a queued script gets myIsPlay when startScript runs it.
        if (myIsPlay != value) {
            myIsPlay = value;
            if (myScript != null) {
                myScript.setPlay(value);
            }
        }
    }

    public boolean isPlay() {
        return myIsPlay;
    }

    public void runScript(Script value) {
        runScriptImpl(value, false);
    }

    public void runScriptSmooth(Script value) {
        runScriptImpl(value, true);
    }

    private void runScriptImpl(Script value, boolean smooth) {
        // Compares against the queued script if one exists, otherwise against the running one, so
        // requesting the current script again does nothing.
        if (myNextScript != null) {
            if (myNextScript == value) {
                return;
            }
        } else {
            if (myScript == value) {
                return;
            }
        }

        // The queue holds at most one script, and a replaced queued script is cancelled, not just
        // dropped.
        if (myNextScript != null) {
            Script cancel = myNextScript;
            myNextScript = null;
            cancel.cancel();
        }

        if (myScript != null && myScript.isRunning()) {
            if (smooth) {
                // A non-idle actor waits for a control point or for the running script to finish;
                // an idle actor switches at once.
                if (!isIdle()) {
                    // started at the next control point
                    myNextScript = value;
                    return;
                } else {
                    Script script = myScript;
                    myScript = null;
                    script.cancel();
                    startScript(value);
                }
            } else {
                // myScript is cleared before cancel, so onScriptFinish sees a different script and
                // does not start the queued one.
                Script script = myScript;
                myScript = null;
                script.cancel();
                startScript(value);
            }
        } else {
            startScript(value);
        }
    }

    EventListener onScriptFinish = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Detaches itself, then acts only for the current script when it finished without
            // being cancelled, starting the queued script if any.
            Script script = ((Script.ScriptEvent) event).script;
            script.onFinishSignal.remove(onScriptFinish);
            if (myScript == script) {
                myScript = null;
                if (!script.isCancelled()) {
                    if (myNextScript != null) {
                        Script s = myNextScript;
                        myNextScript = null;
                        if (!!s.isCancelled()) {

                        }
                        startScript(s);
                    }
                }
            }
        }
    };

    final void startScript(Script value) {
        // The finish listener is removed before cancel so the old script cannot re-enter
        // onScriptFinish. The play state is applied before start.
        if (myScript != null) {
            Script old = myScript;
            myScript.onFinishSignal.remove(onScriptFinish);
            myScript = null;
            old.cancel();
        }
        myScript = value;
        myScript.onFinishSignal.add(onScriptFinish);
        myScript.setPlay(myIsPlay);
        myScript.start();
    }


    public void setDirection(int value) {
        myDirection = value;
        updateDobScale();
    }

    public int getDirection() {
        return myDirection;
    }


    public int getDirectionSign() {
        // Gives +1 for RIGHT and UP, and -1 for LEFT, DOWN and any other value.
        int sign = -1;
        if (myDirection == RsDirection.RIGHT || myDirection == RsDirection.UP) {
            sign = 1;
        }
        return sign;
    }


    public void controlPoint() {
        handleControlPoint();
    }


    private void handleControlPoint() {
        // Listeners are notified first. A queued script then starts if no script is set, or after
        // the running one is cancelled. If the current script exists but is not running, the
        // queued one keeps waiting.
        onControlPoint.dispatch(null);

        if (myNextScript != null) {
            if (myScript != null) {
                if (myScript.isRunning()) {
                    myScript.cancel();
                } else {
                    return;
                }

                // If cancelling did not clear myScript through onScriptFinish, the queued script
                // stays queued.
                if (myScript != null) return;
            }

            Script script = myNextScript;
            myNextScript = null;
            startScript(script);
        }
    }


    public void setIdle(boolean value) {
        myIsIdle = value;
    }

    public boolean isIdle() {
        return myIsIdle;
    }


    public Signal onControlPoint;

    public DisplayObject getContent() {
        return myContent;
    }

    public DisplayObjectContainer getContainer() {
        return (DisplayObjectContainer) myContent;
    }


    public boolean isDisposed() {
        return myIsDisposed;
    }

    public void tick(float delta) {
        // The queued script receives no ticks until it starts.
        if (myScript != null) myScript.tick(delta);
    }

    Script myNextScript;

    public Signal onDisposed;

    public Script getScript() {
        return myScript;
    }

    Script myScript;

    public void setLocationTransform(Actor2dLocationTransform value) {
        // Setting null keeps the current screen position; the next setX or setY falls back to the
        // projector.
        if (myLocationTransform != value) {
            myLocationTransform = value;
            // Applied at once when not null.
            if (myLocationTransform != null) {
                myLocationTransform.updateDisplayObjectLocation(this);
            }
        }
    }

    public void setZOrderUpdateEnabled(boolean value) {
        // Only sets the flag and does not reorder now; setZ or reflectZ do the reordering.
        if(myIsZOrderUpdateEnabled != value) {
            myIsZOrderUpdateEnabled = value;
        }
    }

}
