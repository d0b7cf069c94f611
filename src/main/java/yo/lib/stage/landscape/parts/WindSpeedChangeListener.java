/*
 * On each wind model change, recomputes the flower part's wind force into its shared field and
 * applies it to every stick.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.physics.VerticalStick;

class WindSpeedChangeListener implements EventListener {
	final FlowerForegroundPart part;
	
	WindSpeedChangeListener(FlowerForegroundPart p) {
		part = p;
	}


	public void onEvent(Event event) {
		part.myWindForce = part.computeWindForce();
		int n = part.mySticks.size();
		for (int i = 0; i < n; i++) {
			VerticalStick stick = (VerticalStick)part.mySticks.get(i);
			stick.setForce(part.getStickForce());
		}	
	}
}
