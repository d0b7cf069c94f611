/*
 * A typed event whose target is filled in by the dispatcher that sends it; the constants name
 * common event types.
 */
package rs.lib.event;

public class Event {

    public static final String CHANGE = "change";

    public static final String ADDED = "added";

    public static final String RENDER = "render";

    public static final String RESIZE = "resize";

    protected String myType;

    protected Object myTarget;

    public String getType() {
        return myType;
    }

    public Event(String type) {
        myType = type;
    }

    /**
     * EventDispatcher overwrites this on every dispatch, so a reused event object reports the
     * latest dispatcher.
     */
    public void setTarget(Object target) {
        myTarget = target;
    }

    public Object getTarget() {
        return myTarget;
    }
}
