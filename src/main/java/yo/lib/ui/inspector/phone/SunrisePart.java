/*
 * Shows today's sunrise time as an icon next to a text label, taken from the host's moment model.
 * doAttach builds the label once, and update must run after it because it writes into that label.
 * update formats the rise time and then applies the host's text color and alpha. onSchemeChange
 * reapplies only the color and alpha.
 */
package yo.lib.ui.inspector.phone;

import java.util.Date;
import java.util.Locale;

import rs.lib.RsSystemContext;
import rs.lib.controls.IconLabel;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;

import yo.lib.YoLibrary;

public class SunrisePart extends PhoneInspectorPart {
	private IconLabel myLabel;
	
	@Override
	public void doAttach() {
		// The label is built only on the first attach and kept across detach and reattach, since
		// doDetach does nothing.
		if (myLabel == null) {
			float dpiScale = Stage.getThreadInstance().getUiManager().dpiScale;
			float gap = dpiScale * 8;
			TextField txt = myHost.createSimpleTextField("[sunrise]");
			Sprite image = YoLibrary.getThreadInstance().uiAtlas.createImage("sunrise");
			myLabel = new IconLabel(image, txt);
			myLabel.setGap(gap);
			((HorizontalLayout)myLabel.getLayout()).setVerticalAlign(2);
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public void update() {
		Date sunrise = myHost.getMomentModel().day.getSunRiseSetTime().getRiseTime();
		// With no rise time for the day, the label shows the localized "Absent" in lower case for
		// the default locale.
		String timeString = sunrise != null ? RsSystemContext.geti().getTimeFormat().format(sunrise, false, true) : RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		myLabel.getTxt().setText(timeString);
		updateColor();
	}

	@Override
	public void onSchemeChange() {
		updateColor();
	}
	
	private void updateColor() {
		myLabel.setColor(myHost.getTextColor());
		myLabel.setAlpha(myHost.getTextAlpha());
	}

	@Override
	public DisplayObject getView() {
		return myLabel;
	}

}
