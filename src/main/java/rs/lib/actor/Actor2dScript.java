/*
 * Base script bound to one Actor2d, exposing it to subclasses through myActor and getActor.
 */
package rs.lib.actor;

import rs.lib.script.Script;

public class Actor2dScript extends Script {
    protected Actor2d myActor;

    public Actor2dScript(Actor2d actor) {
        myActor = actor;
    }

    public Actor2d getActor() {
        return myActor;
    }
}
