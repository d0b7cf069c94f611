/*
 * Handles taps on the man: three taps within 10 seconds with no threat, or any tap while big is
 * requested, toggle growth; other taps play a tap sound, and non-hits pass through as transparent.
 */
package yo.lib.town.man;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

class MotionListener implements EventListener {
	final Man man;

	MotionListener(Man man) {
		this.man = man;
	}
	
	@Override
	public void onEvent (Event event) {
		RsMotionEvent me = (RsMotionEvent)event;
		if (me.isUp() && man.isHit()) {
			man.myTapCounter++;
			man.myTapCounterResetMs = 10000;
			
			boolean act = man.myTapCounter >= 3 && !man.myIsBigThreat;
			if (act) {
				man.myTapCounter = 0;
			}
			
			if (act || man.myIsBigRequest) { 
				man.bigAction();
				if (!man.myIsBigRequest) {
					man.makeTapSound();
				}
			} 
			else {
				man.makeTapSound(); 
			}
	
		} else {
			me.transparent = true;
		}
	}
}
