/*
 * Invalidates the folder when its shown view resizes, except while the folder's own doLayout is
 * running.
 */
package yo.lib.ui.inspector;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class InspectorFolderResizeListener implements EventListener {
    final InspectorFolder folder;

    InspectorFolderResizeListener(InspectorFolder folderArg) {
        folder = folderArg;
    }

    public void onEvent(Event e) {
        if (folder.myIsLayingOut) return;
        folder.invalidate();
    }
}
