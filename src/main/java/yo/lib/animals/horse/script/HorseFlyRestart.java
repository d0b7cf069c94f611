/*
 * Starts the flight once the preparatory stop and head sequence ends.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseFlyRestart implements Script.Callback {
	final HorseFlyScript owner;
	HorseFlyRestart(HorseFlyScript script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		owner.fly();
	}

}
