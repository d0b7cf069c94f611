/*
 * On every ticker tick, turns the mill's wheel by the elapsed seconds times the mill's rotation
 * speed, adding that amount to the wheel's current angle.
 */
package yo.lib.landscape.valley;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class WindMillTickListener implements EventListener {

	final WindMill mill;

	WindMillTickListener(WindMill windMill) {
		mill = windMill;
	}

	@Override
	public void onEvent(Event event) {
		float t = (float) mill.getLandscape().getStageModel().ticker.lastDeltaMs / 1000;
		float rd = t * mill.myWheelRotationSpeed;

		mill.myWheel.setRotation(rd + mill.myWheel.getRotation());
	}
	
}
