/*
 * Deferred pass scheduled by RsBoxManager. It takes the pending set and nulls the manager's field,
 * so invalidations made during the pass go into a fresh set. It then repeatedly picks any box and
 * validates the tree under that box's root, which also clears every box visited.
 */
package rs.lib.display;

import java.util.HashSet;

import rs.lib.D;

class ValidateAllBoxesTask implements Runnable {

    final RsBoxManager manager;

    ValidateAllBoxesTask (RsBoxManager manager) {
        this.manager = manager;
    }

    public void run() {
        if (manager.myInvalidBoxes != null) {
            // Guard against endless re-invalidation: after 20 iterations a stack trace is logged
            // once, and after 200 the pass stops, leaving the remaining boxes out of the detached
            // set.
            final int safetyCount = 200;

            HashSet invalidBoxes = manager.myInvalidBoxes;
            manager.myInvalidBoxes = null;

            int startCount = invalidBoxes.size();
            int count = safetyCount;
            while (true) {
                if (invalidBoxes.isEmpty()) break;
                RsBox box = (RsBox)invalidBoxes.iterator().next();
                // Removed here as well, because the walk from the root may never reach this box,
                // for example when an ancestor's content is hidden; otherwise the box would stay
                // in the set and the loop would spin.
                invalidBoxes.remove(box);
                RsBox root = manager.findRootBox(box);
                manager.validateBoxTree(invalidBoxes, root);
                count--;
                if (count == safetyCount - 20) D.severeStackTrace("RsBoxManager.validateAllControls(), too many iterations, count=" + (safetyCount - count) + ", startCount=" + startCount);
                if (count == 0) {
                    D.severe("RsBoxManager.validateAllBoxes(), infinite loop, after " + safetyCount + " attempts, terminated");
                    break;
                }
            }
        }
    }
}
