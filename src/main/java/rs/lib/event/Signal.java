/*
 * A single listener list with deferred removal: while dispatch is running, remove and removeAll
 * only record listeners in a pending set, and dispatch applies that set after its loop. add
 * cancels a pending removal of the same listener instead of adding a duplicate. Flag and list
 * changes happen under the object's monitor, but the delivery loop itself runs outside it.
 */
package rs.lib.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import rs.lib.D;

public class Signal {

    private ArrayList myListeners;

    private boolean myIsDispatching;

    private Set myListenersToRemove;

    public Signal() {
        myListeners = new ArrayList();
        myIsDispatching = false;
    }

    public void dispatch(Event e) {

        synchronized (this) {
            if (myListeners == null)
                return;
            myIsDispatching = true;
        }

        // The count is taken once, so listeners added during dispatch are not called in this pass,
        // and pending removals leave the list intact until the loop ends, keeping indices valid.
        int n = myListeners.size();
        for (int i = 0; i < n; i++)
            ((EventListener) myListeners.get(i)).onEvent(e);

        // Applies removals requested during the loop; for example, a listener that removed itself
        // inside onEvent is dropped here.
        synchronized (this) {
            myIsDispatching = false;

            if (myListenersToRemove != null && myListenersToRemove.size() != 0) {
                for (Iterator i = myListenersToRemove.iterator(); i.hasNext(); ) {
                    EventListener listener = (EventListener) i.next();
                    myListeners.remove(listener);
                }
                myListenersToRemove.clear();
            }
        }
    }

    public void add(EventListener listener) {
        synchronized (this) {
            if (listener == null)
                D.severe("Signal.add(), listener is null");
            else if (myListeners != null && myListeners.contains(listener)) {
                // The listener is still in the list but marked for removal during a dispatch, so
                // clearing the mark keeps it without adding it twice.
                if (myListenersToRemove != null && myListenersToRemove.contains(listener))
                    myListenersToRemove.remove(listener); // request to add
                // listener that is
                // marked to remove cancel
                // remove
                else {
                    D.severe("Signal.add(), listener is already added");
                    D.severeStackTrace();
                }
            } else {
                if (myListeners == null)
                    myListeners = new ArrayList();
                myListeners.add(listener);
            }
        }
    }

    public void remove(EventListener listener) {
        synchronized (this) {
            // Removing mid-dispatch would shift indices under the running loop, so the listener is
            // only queued.
            if (myIsDispatching) {
                if (myListenersToRemove == null)
                    myListenersToRemove = new HashSet();
                myListenersToRemove.add(listener);
            } else
                myListeners.remove(listener);
        }
    }

    public void removeAll() {
        synchronized (this) {
            // During dispatch every current listener is marked for removal; otherwise the list is
            // emptied at once.
            if (myListeners != null && myIsDispatching) {
                if (myListenersToRemove == null)
                    myListenersToRemove = new HashSet();
                myListenersToRemove.addAll(myListeners);
            } else if (myListeners != null)
                myListeners.clear();
        }
    }
}
