/*
 * Forwards each wind generator change so the smoke re-reads the generator and recomputes windDx.
 */
package yo.lib.effects.smoke;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class WindSpeedChangeListener implements EventListener
{
	final Smoke smoke;
	
	WindSpeedChangeListener(Smoke smoke) {
		this.smoke = smoke;
	}
	
	public void onEvent(Event e) {
    smoke.reflectDynamicWindSpeed();
  }
}
