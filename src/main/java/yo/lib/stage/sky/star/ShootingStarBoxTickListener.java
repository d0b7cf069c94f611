/*
 * On each box timer tick, fires one shooting star and then sets a new random delay for the next
 * one.
 */
package yo.lib.stage.sky.star;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ShootingStarBoxTickListener implements EventListener {
	final ShootingStarBox box;

	ShootingStarBoxTickListener(ShootingStarBox box) {
		this.box = box;
	}

	@Override
	public void onEvent(Event event) {
		box.shootStar();
		box.scheduleNextShoot();
	}
}
