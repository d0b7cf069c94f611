/*
 * Gives a time label the theme's time font style.
 */
package yo.host.view;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

import yo.lib.ui.TimeLabel;

class YoTheme$InitTimeLabel extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTimeLabel(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		TimeLabel label = (TimeLabel)control;
		label.fontStyle = this.this$0.myTimeFontStyle;
	}
}
