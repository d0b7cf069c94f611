/*
 * After the stop track, marks the horse as standing by clearing firstLeg, but only if the track
 * completed.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseFlyStopFinish implements Script.Callback {
	final HorseFlyScript owner;
	HorseFlyStopFinish(HorseFlyScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		if (s.isComplete()) {
			owner.getHorse().firstLeg = 0;
		}
	}

}
