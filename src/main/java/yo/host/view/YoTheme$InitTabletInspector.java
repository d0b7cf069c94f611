/*
 * Sets up a classic (tablet) inspector by copying three of the theme's font styles onto it.
 */
package yo.host.view;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

import yo.lib.ui.inspector.classic.ClassicInspector;

class YoTheme$InitTabletInspector extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTabletInspector(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		ClassicInspector inspector = (ClassicInspector)control;
		// This handler differs from the phone one in two ways: regular text uses the medium font,
		// and no font colour is set here.
		inspector.fontStyle = this.this$0.myMediumFontStyle;
		inspector.smallFontStyle = this.this$0.mySmallFontStyle;
		inspector.temperatureFontStyle = this.this$0.myTemperatureFontStyle;
	}
}
