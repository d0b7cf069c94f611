/*
 * Shows a time label bound to the host's moment; the label is created on first attach and update
 * does nothing.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.pixi.DisplayObject;

import yo.lib.ui.TimeLabel;

public class TimePart extends PhoneInspectorPart {
	private TimeLabel myLabel;

	@Override
	public void doAttach() {
		if (myLabel == null)  {
			// The moment is read once, at first attach.
			myLabel = new TimeLabel(myHost.getMomentModel().moment);
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public void update() {
	}

	@Override
	public DisplayObject getView() {
		return myLabel;
	}

}
