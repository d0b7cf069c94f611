/*
 * Sets up a phone inspector the same way as the plain phone handler, then gives it a round-rect
 * background skin. The skin's alpha and colour come from the theme's selected-background scheme
 * entries.
 */
package yo.host.view;

import rs.lib.controls.AlphaSkin;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;
import rs.lib.display.Scale9Image;

import yo.lib.ui.inspector.phone.PhoneInspector;

class YoTheme$InitPhoneInspectorWithBackground extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitPhoneInspectorWithBackground(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		PhoneInspector inspector = (PhoneInspector)control;
		inspector.fontStyle = this.this$0.mySmallFontStyle;
		inspector.smallFontStyle = this.this$0.mySmallFontStyle;
		inspector.temperatureFontStyle = this.this$0.myTemperatureFontStyle;
		inspector.fontColor = YoTheme.YO_TEXT_COLOR;
		// A new Scale9Image and skin are built on each call, so no two inspectors share one
		// display object; the theme's round-rect textures are reused.
		Scale9Image image = new Scale9Image(this.this$0.roundRectSkinTextures);
		AlphaSkin skin = new AlphaSkin(image);
		// The scheme ids link the skin's alpha and colour to named theme entries instead of fixed
		// values; the time bar background uses the same pair.
		skin.setAlphaSchemeId("selectedBackgroundAlpha");
		skin.setColorSchemeId("selectedBackgroundColor");
		skin.name = "skin";
		inspector.skin = skin;
	}
}
