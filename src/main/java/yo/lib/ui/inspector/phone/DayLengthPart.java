/*
 * Shows the moment model's formatted day length in one text field that the host creates on first
 * attach, recoloured from the host on every update and scheme change.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.location.moment.MomentModelUtil;

public class DayLengthPart extends PhoneInspectorPart {
	private TextField myTxt;

	public void doAttach() {
		// The field is built once and kept across detach and reattach, so update must not run
		// before the first attach.
		if (myTxt == null) {
			myTxt = myHost.createSimpleTextField("[dayLength]");
		}
	}
	
	public void doDetach() {
		
	}
	
	public void update() {
		String s = MomentModelUtil.formatDayLength(myHost.getMomentModel());
		myTxt.setText(s);
		updateColor();
	}
	
	public void onSchemeChange() {
		updateColor();
	}
	
	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());	
	}
	
	public DisplayObject getView() {
		return myTxt;
	}
}
