/*
 * Shows the location's day length, formatted by MomentModelUtil, as one text row that is always
 * visible in ClassicInspector's flow layout.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.location.moment.MomentModelUtil;

public class DayLengthLine extends TabletInspectorLine {

	private TextField myTxt;

	@Override
	public void doAttach() {
		// The field is made on first attach and kept across detach, since doDetach does nothing;
		// update needs it to exist, and ClassicInspector updates only attached lines.
		if (myTxt == null) {
			myTxt = new TextField(myHost.fontStyle);
			myTxt.align = 0;
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public void update() {
		String txt = MomentModelUtil.formatDayLength(myHost.getMomentModel());
		myTxt.setText(txt);
		updateColor();
	}

	@Override
	public void onSchemeChange() {
		updateColor();
	}

	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	@Override
	public DisplayObject getView() {
		return myTxt;
	}

}
