/*
 * Moves a star along its route on each tick. Elapsed time is rebuilt as tick count × delay, so it
 * does not sum per-tick times. The star is ended once its phase passes 1.
 */
package yo.lib.stage.sky.star;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ShootingStarTickListener implements EventListener {
	final ShootingStar star;

	ShootingStarTickListener(ShootingStar star) {
		this.star = star;
	}

	@Override
	public void onEvent(Event event) {
		// Example: count 10, delay 33 ms gives 0.33 s, 660 px at 2000 px/s; on a 1000 px route the
		// phase is 0.66.
		float dt = star.myTimer.getCurrentCount() * star.myTimer.getDelay() / 1000f;
		float distance = dt * star.mySpeed;
		star.myPhase = distance / star.myRouteSegment.getLength();
		star.setX(star.myRouteSegment.start.x + star.myRouteSegment.getDx() * star.myPhase);
		star.setY(star.myRouteSegment.start.y + star.myRouteSegment.getDy() * star.myPhase);
		if (star.myPhase > 1) {
			star.finish();
		}
	}
}
