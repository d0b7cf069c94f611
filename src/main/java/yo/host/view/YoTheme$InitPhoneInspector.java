/*
 * Sets up a phone inspector control from the owning theme: it casts the control to PhoneInspector
 * and copies the theme's font styles and shared text colour onto it.
 */
package yo.host.view;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

import yo.lib.ui.inspector.phone.PhoneInspector;

class YoTheme$InitPhoneInspector extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitPhoneInspector(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		PhoneInspector inspector = (PhoneInspector)control;
		inspector.fontStyle = this.this$0.mySmallFontStyle;
		// The small font style is used for both the regular and the small text, so this inspector
		// gets no medium-size font.
		inspector.smallFontStyle = this.this$0.mySmallFontStyle;
		inspector.temperatureFontStyle = this.this$0.myTemperatureFontStyle;
		inspector.fontColor = YoTheme.YO_TEXT_COLOR;
	}
}
