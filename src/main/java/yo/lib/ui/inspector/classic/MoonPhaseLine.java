/*
 * Shows the localized moon phase label followed by the phase as a rounded percentage, as one text
 * row that is always visible.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;

public class MoonPhaseLine extends TabletInspectorLine {
	private TextField myTxt;

	@Override
	public void doAttach() {
		// Created once on first attach; update assumes it exists, which holds because only
		// attached lines are updated.
		if(myTxt==null) {
			myTxt = new TextField(myHost.fontStyle);
			myTxt.align = 0;
		}		
	}

	@Override
	public void doDetach() {
		
	}

	@Override
	public void update() {
		String s = RsLocale.get("Moon Phase");
		double moonPhase = myHost.getMomentModel().day.getMoonPhase();
		// The phase is scaled by 100 and rounded, so 0.374 gives the label followed by " 37%".
		s += " " + Math.round(moonPhase * 100) + "%";
		
		myTxt.setText(s);
		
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
