/*
 * Keeps listeners in a map from event type string to a copy-on-write list, and delivers an event
 * to every listener registered for that type. Delivery either happens synchronously on the calling
 * thread or is deferred by handing one Runnable per listener to a thread controller's queue.
 */
package rs.lib.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rs.lib.thread.IThreadController;

public class EventDispatcher {

    private Map myListenersMap;

    public EventDispatcher() {
        myListenersMap = new HashMap();
    }

    /**
     * The list is created on the first add for a type; the same listener can be added twice and
     * will then be called twice per dispatch.
     */
    public void addEventListener(String type, EventListener listener) {
        List map = (List) myListenersMap.get(type);
        if (map == null) {
            map = new CopyOnWriteArrayList();
            myListenersMap.put(type, map);
        }

        map.add(listener);
    }

    public void removeEventListener(String type, EventListener listener) {
        List map = (List) myListenersMap.get(type);
        if (map != null)
            map.remove(listener);
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so listeners added or removed during delivery
     * do not change this pass. Always returns true.
     */
    public boolean dispatchEvent(Event event) {
        List map = (List) myListenersMap.get(event.getType());
        event.setTarget(this);
        if (map != null) {
            Iterator i = map.iterator();
            while (i.hasNext()) {
                EventListener listener = (EventListener) i.next();
                listener.onEvent(event);
            }
        }
        return true;
    }

    /**
     * The listener list is read now, but each onEvent runs only when the controller executes its
     * Runnable, so a listener removed after this call may still receive the event.
     */
    public boolean dispatchEvent(final Event event, IThreadController threadController) {
        List map = (List) myListenersMap.get(event.getType());
        event.setTarget(this);
        if (map != null) {
            Iterator i = map.iterator();
            while (i.hasNext()) {
                final EventListener listener = (EventListener) i.next();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(event);
                    }
                };
                threadController.queueEvent(r);
            }
        }
        return true;
    }

    /**
     * False for unknown types and for types whose listeners were all removed, because emptied
     * lists stay in the map.
     */
    public boolean hasEventListener(String type) {
        List map = (List) myListenersMap.get(type);
        return (map != null && map.size() != 0);
    }
}
