/*
 * Sizes a temperature indicator from the theme scale, makes it larger on tablets, widens its touch
 * area, and sets its font.
 */
package yo.host.view;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

import yo.lib.ui.TemperatureIndicator;

class YoTheme$InitTemperatureIndicator extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTemperatureIndicator(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		TemperatureIndicator indicator = (TemperatureIndicator)control;
		float width = 280.0F * this.this$0.scale;
		float height = 90.0F * this.this$0.scale;
		// On tablets both sides grow by 1.4. At scale 1 that turns 280 by 90 into 392 by 126.
		if(DeviceProfile.isTablet) {
			width *= 1.4F;
			height *= 1.4F;
		}

		indicator.setSize(width, height);
		// The touch area is 80 times scale larger than the drawn size on each axis. For a scale-1
		// tablet that gives 206 high and 472 wide.
		indicator.minTouchHeight = height + 80.0F * this.this$0.scale;
		indicator.minTouchWidth = width + 80.0F * this.this$0.scale;
		indicator.fontStyle = this.this$0.myTemperatureFontStyle;
	}
}
