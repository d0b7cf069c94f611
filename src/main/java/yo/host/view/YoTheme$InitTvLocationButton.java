/*
 * Gives the TV location button the Yo default skin and a focused skin, the same pair the
 * skinned-container handler gives containers not named "location-button".
 */
package yo.host.view;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

import yo.app.view.screen.TvLocationButton;

class YoTheme$InitTvLocationButton extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTvLocationButton(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		TvLocationButton button = (TvLocationButton)control;
		button.setDefaultSkin(this.this$0.createYoDefaultSkin());
		button.setFocusedSkin(this.this$0.createFocusedSkin());
	}
}
