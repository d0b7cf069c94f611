/*
 * Starts the graze clip once the head-lowering and start sequence ends.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseGrazeStartTrack implements Script.Callback {
	final HorseGrazeScript owner;
	HorseGrazeStartTrack(HorseGrazeScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		owner.startTrack();
	}

}
