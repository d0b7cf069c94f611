/*
 * Sizes and skins a time indicator. Its width depends on the system clock format, and both sides
 * double on tablets.
 */
package yo.host.view;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

import yo.lib.ui.TimeIndicator;

class YoTheme$InitTimeIndicator extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTimeIndicator(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		TimeIndicator indicator = (TimeIndicator)control;
		indicator.setDefaultSkin(this.this$0.createRoundRectSkin());
		// Any transparent skin is cleared, so only the round-rect default skin is assigned here.
		indicator.setTransparentSkin(null);
		float width = 145.0F * this.this$0.scale;
		// 12-hour format needs room for the AM/PM suffix
		if(!RsSystemContext.geti().getTimeFormat().is24Clock()) {
			width = 195.0F * this.this$0.scale;
		}

		float height = 54.0F * this.this$0.scale;
		// At scale 1 a 12-hour tablet ends at 390 by 108, and a 24-hour phone at 145 by 54.
		if(DeviceProfile.isTablet) {
			height *= 2.0F;
			width *= 2.0F;
		}

		// The cast to int drops any fraction, so at scale 1.5 a width of 217.5 becomes 217.
		indicator.setSize((int)width, (int)height);
	}
}
