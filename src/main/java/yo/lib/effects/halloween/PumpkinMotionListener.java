/*
 * Handles motion events for a Pumpkin: a release that hits it toggles the light, reapplies
 * updateLight and plays the switch sound, and any other event is marked transparent.
 */
package yo.lib.effects.halloween;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class PumpkinMotionListener implements EventListener {
	final Pumpkin pumpkin;

	PumpkinMotionListener(Pumpkin pumpkin) {
		this.pumpkin = pumpkin;
	}

	public void onEvent (Event event) {
		RsMotionEvent m = (RsMotionEvent)event;
		if (m.isUp() && pumpkin.isHit()) {
			pumpkin.myIsLightOn = pumpkin.myIsLightOn ? false : true;
			pumpkin.updateLight();
			pumpkin.makeTapSound(pumpkin.myIsLightOn);
		}
		else {
			m.transparent = true;
		}
	}
}
