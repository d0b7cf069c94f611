/*
 * Routes the folder's touch events by phase: down presses, move refreshes the pressed look, and up
 * may fire the folder's action.
 */
package yo.lib.ui.inspector;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class InspectorFolderMotionListener implements EventListener {
    final InspectorFolder folder;

    InspectorFolderMotionListener(InspectorFolder folderArg) {
        folder = folderArg;
    }

    public void onEvent(Event e) {
        RsMotionEvent me = (RsMotionEvent)e;
        if(me.isDown()) folder.onTouchBegan(me);
        else if(me.isMove()) folder.onTouchMove(me);
        else if (me.isUp()) folder.onTouchEnd(me);
    }
}
