/*
 * Shows the moon phase as a localized label followed by a whole percentage in one host-created
 * text field, recoloured from the host on every update and scheme change.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;

/**
 * Create and show moon phase text view
 *
 */
public class MoonPhasePart extends PhoneInspectorPart {
	private TextField myTxt;

	public void doAttach() {
		if (myTxt == null) {
			myTxt = myHost.createSimpleTextField("[dayLength]");
		}
	}
	
	public void doDetach() {
		
	}
	
	public void update() {
		String label = RsLocale.get("Moon Phase");
		// The phase is scaled by 100 and rounded, so 0.456 gives 46%.
		String value = Math.round(myHost.getMomentModel().day.getMoonPhase() * 100.0) + "%";
		String s = label + " " + value;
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
