/*
 * On each tick, updates speed and position from the real elapsed time, requests a stop when the
 * horse falls while running, and clamps it to the ground and finishes once it passes the ground.
 */
package yo.lib.animals.horse.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.animals.horse.Horse;

class HorseFlyTickListener implements EventListener {
	final HorseFlyScript owner;
	HorseFlyTickListener(HorseFlyScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Event e) {
		long time = System.currentTimeMillis();
		float dt = (time - owner.myLastTimer)/1000f;
		owner.myLastTimer = time;
		// gravity acceleration, m/s^2
		owner.myYSpeed += 9.8f * dt * .1f;
		// Example: from -5 m/s with dt 0.033 s, the line above gives -4.968, so dy is about
		// -4.968*0.033*20 ≈ -3.28 px, upward.
		float dy = owner.myYSpeed * dt * Horse.PIXELS_PER_METER;
		Horse horse = owner.getHorse();
		horse.setY(horse.getY() + dy);
		if (dy > 0 && owner.myRun) {
			owner.myStopRequest = true;
		}
		if (owner.getHorse().getY() > owner.myGroundY) {
			owner.getHorse().setY(owner.myGroundY);
			owner.finish();
		}
	}

}
