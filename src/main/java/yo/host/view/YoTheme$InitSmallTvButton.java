/*
 * Sets up a square TV-style button: scaled padding and minimum size, medium font, round-rect
 * default skin, focused skin, and focusability.
 */
package yo.host.view;

import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;

class YoTheme$InitSmallTvButton extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitSmallTvButton(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		RsButton button = (RsButton)control;
		// Every size is multiplied by the theme scale. For example, at scale 2 the padding is 16
		// on each side and the minimum size is 212 by 212.
		float scale = this.this$0.scale;
		button.setPaddingTop(8.0F * scale);
		button.setPaddingBottom(8.0F * scale);
		button.setPaddingLeft(8.0F * scale);
		button.setPaddingRight(8.0F * scale);
		button.setMinWidth(106.0F * scale);
		button.setMinHeight(106.0F * scale);
		button.fontStyle = this.this$0.myMediumFontStyle;
		button.setDefaultSkin(this.this$0.createRoundRectSkin());
		button.setFocusedSkin(this.this$0.createFocusedSkin());
		// The button is made focusable so the focused skin set above can apply.
		button.setFocusable(true);
	}
}
