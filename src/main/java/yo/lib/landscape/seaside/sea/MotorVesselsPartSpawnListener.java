/*
 * Handles the spawn timer firing: it adds one vessel, starts it when creation succeeded, and
 * schedules the next spawn through updateNextSpawn.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MotorVesselsPartSpawnListener implements EventListener {
	final MotorVesselsPart owner;
	
	MotorVesselsPartSpawnListener (MotorVesselsPart owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent(Event e) {
		MotorVesselPart part = owner.addVesselPart();
		if (part != null)
			part.startMotion();
		owner.updateNextSpawn();
	}
}
