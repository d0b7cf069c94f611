/*
 * Handles a pointer release that hits the car. Other events are marked transparent and passed on.
 * A car in state 1 gets a delayed stop request, a car in state 0 or 2 is started, and every
 * accepted tap honks.
 */
package yo.lib.town.car;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class CarTapListener implements EventListener {

	final Car car;
	
	CarTapListener(Car c) {
		car = c;
	}
	
	@Override
	public void onEvent(Event event) {
		RsMotionEvent e = (RsMotionEvent)event;
		if (!e.isUp() || !car.isHit()) {
			e.transparent = true;
			return;
		}
		if (car.myState == 1) {
			car.myIsStopRequested = true;
			car.myRequestedStopDelayMs = Car.MANUAL_STOP_RANGE.randomize();
		}
		if (car.myState == 2 || car.myState == 0)
			car.start();
		car.honk();
	}

}
