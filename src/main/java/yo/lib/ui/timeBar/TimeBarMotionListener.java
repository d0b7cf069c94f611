/*
 * Sends the bar's motion events to its touch-began, move and touch-end handlers by phase; all
 * other phases are ignored.
 */
package yo.lib.ui.timeBar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class TimeBarMotionListener implements EventListener {
	TimeBar host;
	TimeBarMotionListener (TimeBar value) {
		host = value;
	}
	public void onEvent (Event event) {
		RsMotionEvent e = (RsMotionEvent)event;
		if (e.isDown()) {
			host.onTouchBegan(e);
		}
		else if (e.isMove()) {
			host.onMove(e);
		}
		else if (e.isUp()) {
			host.onTouchEnd(e);
		}
	}
}
