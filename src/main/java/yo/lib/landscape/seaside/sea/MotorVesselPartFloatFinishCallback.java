/*
 * Forwards the end of a vessel's horizontal run to the parent MotorVesselsPart, which disposes the
 * vessel, unless the run was cancelled as detach does.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.script.Script;

class MotorVesselPartFloatFinishCallback implements Script.Callback {
	final MotorVesselPart owner;
	
	MotorVesselPartFloatFinishCallback (MotorVesselPart owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEvent(Script script) {
		if (owner.myFloatScript.isCancelled())
			return;
		MotorVesselsPart parent = (MotorVesselsPart)owner.myParent;
		parent.onVesselFloatFinish(owner);
	}
}
