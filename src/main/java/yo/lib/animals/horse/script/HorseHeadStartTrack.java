/*
 * Plays the head track once the preparatory stop sequence ends.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseHeadStartTrack implements Script.Callback {
	final HorseHeadScript owner;
	HorseHeadStartTrack(HorseHeadScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		owner.startTrack();	
	}

}
