package rs.lib.task;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/** ThreadSwitchTask by itself is pretty useless because it doesn't contain any job inside, it's purpose is to move job from
 *  one thread to another and sometimes back.
 *
 *  So ThreadSwitchTask holds reference to some target which is executed in some thread and
 *  listens target's events, starts target in a required thread etc.
 */
class TargetFinishListener implements EventListener {
    /** Reference to task which is a container for myTarget from another thread.. */
     final ThreadSwitchTask task;

     TargetFinishListener(ThreadSwitchTask task) {
        this.task = task;
    }


    public void onEvent(Event ev) {
        // Only queues the work; the target's state is read later, when the wrapper's thread runs
        // FinishRunnable.
        task.myThreadController.queueEvent (new FinishRunnable(this));
    }

}
