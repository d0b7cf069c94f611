/*
 * Finishes the head script when its track ends, unless the script has already stopped running.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseHeadTrackFinish implements Script.Callback {
	final HorseHeadScript owner;
	HorseHeadTrackFinish(HorseHeadScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		if (owner.myIsRunning) {
			owner.finish();
		}
	}

}
