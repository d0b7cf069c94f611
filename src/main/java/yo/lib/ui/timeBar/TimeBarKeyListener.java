/*
 * Turns left and right D-pad presses, including repeats, into time steps on the bar and marks them
 * consumed.
 */
package yo.lib.ui.timeBar;

import android.view.KeyEvent;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsKeyEvent;

class TimeBarKeyListener implements EventListener {
	TimeBar host;
	TimeBarKeyListener (TimeBar value) {
		host = value;
	}
	public void onEvent (Event event) {
		RsKeyEvent e = (RsKeyEvent)event;
		int keyCode = e.getKeyEvent().getKeyCode();
		int action = e.getKeyEvent().getAction();
		// ACTION_MULTIPLE is accepted along with ACTION_DOWN, so repeats delivered in batches also
		// step.
		if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_MULTIPLE) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				host.onLeft(e);
				e.consumed = true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				host.onRight(e);
				e.consumed = true;
			}
		}
	}
}
