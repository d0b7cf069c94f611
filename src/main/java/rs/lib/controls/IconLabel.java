/*
 * Lays out an optional icon followed by a text field in a horizontal row, with the layout's
 * vertical alignment set to 2. setGap changes the spacing, and setText invalidates the layout only
 * when the text actually changes.
 */
package rs.lib.controls;

import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.font.TextField;
import rs.lib.pixi.Sprite;
import rs.lib.util.RsUtil;

public class IconLabel extends RsFlowContainer {

	private TextField myTxt;
	
	public IconLabel(TextField label) {
		this(null, label);
	}
	
	public IconLabel(Sprite icon, TextField label) {
		super(new HorizontalLayout());
		// The cast holds because myLayout is the HorizontalLayout just passed to super.
		HorizontalLayout layout = (HorizontalLayout)myLayout;
		layout.setVerticalAlign(2);

		if (icon != null) {
			addChild(icon);
		}
		addChild(label);
		myTxt = label;
	}
	
	public void setGap(float gap) {
		HorizontalLayout layout = (HorizontalLayout)myLayout;
		layout.setGap(gap);
	}
	
	public void setText(String value) {
		if (!RsUtil.equal(myTxt.getText(), value)) {
			myTxt.setText(value);
			invalidate();
		}
	}
	
	public String getText() {
		return myTxt.getText();
	}
	
	public TextField getTxt() {
		return myTxt;
	}

}
