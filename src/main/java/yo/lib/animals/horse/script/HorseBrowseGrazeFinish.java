/*
 * After grazing ends, starts a walk with the head down 90% of the time and up otherwise.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseBrowseGrazeFinish implements Script.Callback {
	final HorseBrowseScriptAlpha owner;
	HorseBrowseGrazeFinish(HorseBrowseScriptAlpha script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		boolean headDown = Math.random() >= .1f;
		owner.go(headDown);
	}

}
