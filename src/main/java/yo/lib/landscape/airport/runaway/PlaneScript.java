/*
 * Base for timer scripts that move one plane, giving subclasses its part and, through it, the
 * current actor.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.script.TimerScript;

public class PlaneScript extends TimerScript {
	protected PlanePart myPlane;
	
	public PlaneScript(PlanePart plane) {
		myPlane = plane;
	}
	
	public PlanePart getPlane() {
		return myPlane;
	}
	
	public Actor2d getActor() {
		return myPlane.getActor();
	}
	
}
