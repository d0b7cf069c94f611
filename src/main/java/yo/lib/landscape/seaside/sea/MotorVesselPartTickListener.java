/*
 * Feeds the stage ticker's last frame duration in milliseconds to the vessel's run script, so the
 * boat advances in step with the stage clock.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MotorVesselPartTickListener implements EventListener {
	final MotorVesselPart owner;
	
	MotorVesselPartTickListener (MotorVesselPart owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent(Event e) {
		float delta = owner.stageModel.ticker.lastDeltaMs;
		owner.myFloatScript.tick(delta);
	}
}
