/*
 * Sends the browsing script back to grazing once a turn sub-script ends.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;

class HorseBrowseTurnFinish implements Script.Callback {
	final HorseBrowseScriptAlpha owner;
	HorseBrowseTurnFinish(HorseBrowseScriptAlpha script) {
		owner = script;
	}
	
	@Override
	public void onEvent(Script s) {
		owner.graze();	
	}

}
