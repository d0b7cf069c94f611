/*
 * Clears the owner's subscript when it finishes or is cancelled. The pending callback is taken
 * once and runs only for an uncancelled finish.
 */
package rs.lib.script;

class SubScriptFinishListener implements Script.Callback {
	final Script owner;
	SubScriptFinishListener(Script owner) { this.owner = owner; }

	@Override
	public void onEvent(Script subScript) {
		owner.mySubScript = null;
		if (owner.mySubScriptOnFinish != null) {
			Script.Callback callback = owner.mySubScriptOnFinish;
			owner.mySubScriptOnFinish = null;
			if (!subScript.isCancelled()) callback.onEvent(subScript);
		}
	}
	
}
