/*
 * Tracks an ongoing vertical drag: measures how far the pointer moved down from where the drag
 * began, fades and rotates the switch by that distance, and shifts it down by the same pixels.
 */
package yo.app.view.screen;

import android.util.DisplayMetrics;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;

class VerticalSwipeProgressListener implements EventListener {
    final RefreshSwitchController controller;

    VerticalSwipeProgressListener( RefreshSwitchController refreshSwitchController ) {
      controller = refreshSwitchController;
    }

    @Override
    public void onEvent( Event event ) {
      RsMotionEvent e = (RsMotionEvent)event;
      Point squeezeTouchPoint = controller.getStageTouchController().getDrageTouchPoint();
      // Upward movement clamps to 0; e.g. 120 px at density 2 gives 60 dp, the refresh threshold.
      float P = Math.max(0, e.getY() - squeezeTouchPoint.y);
      DisplayMetrics metrics = controller.myHost.getApp().getContext().getResources().getDisplayMetrics();
      controller.myDistance = P / (float)metrics.density;
      controller.reflectDistnaceInView(controller.myDistance);
      controller.myYShift = P;
      controller.updateTarget();
    }
}
