/*
 * Only marks the graze lifetime as over; the script finishes at the next clip end.
 */
package yo.lib.animals.horse.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class HorseGrazeLifeTimer implements EventListener {
	final HorseGrazeScript owner;
	HorseGrazeLifeTimer(HorseGrazeScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Event e) {
		owner.myIsLifeOver = true;
	}

}
