/*
 * Relays the actor's flip-x event to the plane part so it recolors its lights for the new facing.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class FlipXListener implements EventListener {
	final PlanePart part;
	FlipXListener(PlanePart part) {
		this.part = part;
	}
	
	@Override
	public void onEvent(Event event) {
		part.updateLight();
	}
}
