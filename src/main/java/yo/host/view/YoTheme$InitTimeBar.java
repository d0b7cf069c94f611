/*
 * Sets up the time bar. It gives the bar a quad background skin from the selected-background
 * scheme and sets its height, margins and gap, with tablet overrides. It then passes theme
 * textures to the time layer (stripe and live mark) and to the cursor (live and current skins,
 * each with an optional focused variant). Last, it sets the heights and fonts of the temperature
 * and time layers.
 */
package yo.host.view;

import rs.lib.DeviceProfile;
import rs.lib.controls.AlphaSkin;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;
import rs.lib.display.Scale3Image;
import rs.lib.display.SizeableImage;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Sprite;

import yo.lib.ui.timeBar.TemperatureLayer;
import yo.lib.ui.timeBar.TimeBar;
import yo.lib.ui.timeBar.TimeBarCursor;

class YoTheme$InitTimeBar extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitTimeBar(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		TimeBar bar = (TimeBar)control;
		Quad quad = new Quad();
		// The background is a plain Quad wrapped in an AlphaSkin, so its colour and alpha come
		// from the scheme ids rather than from a texture.
		AlphaSkin skin = new AlphaSkin(quad);
		skin.name = "skin";
		skin.setAlphaSchemeId("selectedBackgroundAlpha");
		skin.setColorSchemeId("selectedBackgroundColor");
		bar.setSkin(skin);
		// Sizes are floored to whole units. At scale 1.5 this gives height 192, side margin 75 and
		// gap 12; a tablet gets 255, 120 and 12.
		float height = (float)Math.floor(128.0F * this.this$0.scale);
		bar.sideMargin = (float)Math.floor(50.0F * this.this$0.scale);
		bar.gap = (float)Math.floor(8.0F * this.this$0.scale);
		if(DeviceProfile.isTablet) {
			height = (float)Math.floor(170.0F * this.this$0.scale);
			bar.sideMargin = (float)Math.floor(80.0F * this.this$0.scale);
			bar.gap = (float)Math.floor(8.0F * this.this$0.scale);
		}

		bar.setHeight(height);
		Sprite liveMark = new Sprite(this.this$0.liveMarkTexture);
		liveMark.name = "liveMark";
		// The stripe is a three-slice image, so it can stretch along the bar while its end pieces
		// keep their size.
		SizeableImage timeStripe = new Scale3Image(this.this$0.timeStripeSkinTextures);
		timeStripe.name = "timeStripe";
		bar.getTimeLayer().setStripe(timeStripe);
		bar.getTimeLayer().setLiveMark(liveMark);
		TimeBarCursor cursor = bar.getCursor();
		Sprite liveSkin = new Sprite(this.this$0.timeCursorLiveTexture);
		if(DeviceProfile.isTv) {
			;
		}

		cursor.setLiveSkin(liveSkin);
		// Focused cursor textures are optional. When one is null, its setter is not called and the
		// cursor keeps whatever focused skin it already had.
		if(this.this$0.timeCursorLiveFocusedTexture != null) {
			cursor.setLiveFocusedSkin(new Sprite(this.this$0.timeCursorLiveFocusedTexture));
		}

		cursor.setCurrentSkin(new Sprite(this.this$0.timeCursorCurrentTexture));
		if(this.this$0.timeCursorCurrentFocusedTexture != null) {
			cursor.setCurrentFocusedSkin(new Sprite(this.this$0.timeCursorCurrentFocusedTexture));
		}

		TemperatureLayer temperatureLayer = bar.getTemperatureLayer();
		temperatureLayer.fontStyle = this.this$0.myMediumFontStyle;
		// Dividing by 1.0 leaves 43 times scale. At scale 2 the phone layer is 86 high and the
		// tablet layer is 96.
		float layerHeight = 43.0F * this.this$0.scale / 1.0F;
		if(DeviceProfile.isTablet) {
			temperatureLayer.setHeight(48.0F * this.this$0.scale);
		} else {
			temperatureLayer.setHeight(layerHeight);
		}

		// The time layer uses the small time font, while the temperature layer above uses the
		// medium font.
		bar.getTimeLayer().fontStyle = this.this$0.mySmallTimeFontStyle;
	}
}
