/*
 * Models a road segment spanning x1..x2 and z1..z2. It holds the actors on it, adds each one to
 * the host StreetLife's display container, and announces each addition or removal through a
 * signal. init must run before add, because add reads the container from the host.
 */
package yo.lib.town.street;

import java.util.ArrayList;

import rs.lib.actor.Actor2d;
import rs.lib.actor.Actor2dEvent;
import rs.lib.event.Signal;

public class Road {

    public Signal onActorAdded = new Signal();
    public Signal onActorRemoved = new Signal();

    public String id = null;
    public float x1 = 0f;
    public float x2 = 0f;
    public float z1 = 0f;
    public float z2 = 0f;

    public ArrayList intersections = new ArrayList();

    private StreetLife myHost;
    private ArrayList myActors = new ArrayList();

    /**
     * One event object is reused for every dispatch. Its actor is set just before dispatch and
     * cleared after, so listeners should read it during the call and not keep the event.
     */
    private Actor2dEvent myCurrentActorEvent = new Actor2dEvent("child", null);

    public Road(float x1, float x2, float z){
        this(x1, x2, z, Float.NaN );
    }

    public Road(float x1, float x2, float z1, float z2){
        this.x1 = x1;
        this.x2 = x2;
        this.z1 = z1;
        // A NaN z2 makes the road flat at the single depth z1, which is how the three-argument
        // constructor is built.
        this.z2 = Float.isNaN(z2) ? z1 : z2;
    }

    public void init(StreetLife host){
        myHost = host;
    }

    public void add(Actor2d actor){
        myActors.add(actor);
        myHost.getContainer().addChild(actor);
        actor.updateZOrder();
        myCurrentActorEvent.actor = actor;
        onActorAdded.dispatch(myCurrentActorEvent);
        myCurrentActorEvent.actor = null;
    }

    public void remove(Actor2d actor){
        int i = myActors.indexOf(actor);
        // Removing an actor that is not on this road does nothing and sends no signal.
        if( i == -1 ) return;
        myActors.remove(i);
        if( actor.parent != null ) actor.parent.removeChild(actor);
        myCurrentActorEvent.actor = actor;
        onActorRemoved.dispatch(myCurrentActorEvent);
        myCurrentActorEvent.actor = null;
    }

    public ArrayList getActors(){
        return myActors;
    }

    public String toString(){
        return "id=" + id + ", x1=" + x1 + ", x2=" + x2 + ", z1=" + z1 + ", z2=" + z2;
    }
}
