/*
 * Forwards every wind model change event to its Palms owner, so the palms recompute stick force
 * and motion wind speed.
 */
package yo.lib.landscape.seaside.village;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class PalmsWindListener implements EventListener {

	final Palms palms;
	
	PalmsWindListener(Palms palms) {
		this.palms = palms;
	}

	@Override
	public void onEvent (Event event) {
		palms.reflectWindSpeed();
	}

}
