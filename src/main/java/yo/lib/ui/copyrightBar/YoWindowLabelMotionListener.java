/*
 * Queues a task that opens the bar's chosen link when a touch is released over the left label;
 * other motion events are ignored.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class YoWindowLabelMotionListener
  implements EventListener
{
  final CopyrightBar bar;

  YoWindowLabelMotionListener(CopyrightBar _bar)
  {
    bar = _bar;
  }

  public void onEvent(Event e) {
    RsMotionEvent me = (RsMotionEvent)e;
    if ((me.isUp()) && (bar.myYoWindowLabel.isHit()))
      RsSystemContext.geti().mainThreadController.queueEvent(new OpenYoWindowUrlTask(this));
  }
}
