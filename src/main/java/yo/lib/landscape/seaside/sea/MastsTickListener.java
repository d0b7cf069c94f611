/*
 * Advances each mast's phase by its step divided by D.slowFactor, then turns the phase into a sine
 * rotation of angleAmp degrees (converted to radians) and a vertical bob of up to 2 units around
 * the stored rest y.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

class MastsTickListener implements EventListener {
	final Masts owner;
	
	MastsTickListener (Masts owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent (Event e) {
		for (int i = 0; i < owner.myMasts.length; i++) {
			Mast mast = owner.myMasts[i];
			mast.anglePhase += mast.angleDelta / D.slowFactor;
			if (mast.anglePhase > Math.PI * 2)
				mast.anglePhase = 0;
			DisplayObject dob = mast.dob;
			dob.setRotation((float)(mast.angleAmp * Math.sin(mast.anglePhase) / 180 * Math.PI));
			dob.setY((float)(mast.y + 2 * Math.sin(mast.anglePhase)));
		}
	}
}
