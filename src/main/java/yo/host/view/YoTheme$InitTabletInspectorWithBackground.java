/*
 * Sets up a classic inspector with the same fonts as the plain tablet handler, then adds a
 * round-rect background skin. Its alpha and colour follow the theme's selected-background scheme.
 */
package yo.host.view;

import rs.lib.controls.AlphaSkin;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;
import rs.lib.display.Scale9Image;

import yo.lib.ui.inspector.classic.ClassicInspector;

class YoTheme$InitTabletInspectorWithBackground extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTabletInspectorWithBackground(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		ClassicInspector inspector = (ClassicInspector)control;
		inspector.fontStyle = this.this$0.myMediumFontStyle;
		inspector.smallFontStyle = this.this$0.mySmallFontStyle;
		inspector.temperatureFontStyle = this.this$0.myTemperatureFontStyle;
		// Each inspector gets its own Scale9Image and AlphaSkin built over the shared round-rect
		// textures. The skin is named "skin", matching the name used by the other background skins
		// in this theme.
		Scale9Image image = new Scale9Image(this.this$0.roundRectSkinTextures);
		AlphaSkin skin = new AlphaSkin(image);
		skin.setAlphaSchemeId("selectedBackgroundAlpha");
		skin.setColorSchemeId("selectedBackgroundColor");
		skin.name = "skin";
		inspector.skin = skin;
	}
}
