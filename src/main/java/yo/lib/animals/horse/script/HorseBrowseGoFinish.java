/*
 * After a walk ends, picks the next browsing step: a turn 2.5% of the time, otherwise a head-up
 * walk 5% of the rest (about 4.9%), otherwise grazing.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseBrowseGoFinish implements Script.Callback {
	final HorseBrowseScriptAlpha owner;
	HorseBrowseGoFinish(HorseBrowseScriptAlpha script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		if (Math.random() < .025f) {
			owner.turn();
		} else {
			if (Math.random() < .05f) {
				owner.go(false);
			} else {
				owner.graze();
			}
		}
	}

}
