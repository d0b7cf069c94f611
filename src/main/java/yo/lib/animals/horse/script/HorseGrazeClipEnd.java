/*
 * Each time the looping graze clip ends, finishes the graze if its life timer has fired, and
 * otherwise signals a control point on the horse.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.MovieClipPlayer;

class HorseGrazeClipEnd implements MovieClipPlayer.Callback {
	final HorseGrazeScript owner;
	HorseGrazeClipEnd(HorseGrazeScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(MovieClipPlayer p) {
		if (owner.myIsLifeOver) {
			owner.finish();
		} else {
			owner.getHorse().controlPoint();
		}
	}

}
