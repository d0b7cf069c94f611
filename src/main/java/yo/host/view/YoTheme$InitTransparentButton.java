/*
 * Sets up a button with the theme's standard button defaults, then replaces its default skin with
 * the overlay alpha skin.
 */
package yo.host.view;

import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

class YoTheme$InitTransparentButton extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTransparentButton(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		RsButton button = (RsButton)control;
		// This runs before the skin is set, so the overlay skin is the one that stays, whatever
		// default skin defaultInitButton assigns.
		this.this$0.defaultInitButton(button);
		button.setDefaultSkin(this.this$0.createOverlayAlphaSkin());
	}
}
