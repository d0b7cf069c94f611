/*
 * Sets up a refresh switch by building its two sprites, a circle container and a refresh icon,
 * from textures in the UI atlas of the library's thread instance.
 */
package yo.host.view;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.app.view.screen.RefreshSwitch;
import yo.lib.YoLibrary;

class YoTheme$InitRefreshSwitch extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitRefreshSwitch(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		RefreshSwitch refreshSwitch = (RefreshSwitch)control;
		TextureAtlas uiAtlas = YoLibrary.getThreadInstance().uiAtlas;
		refreshSwitch.circle = new Sprite(uiAtlas.createTexture("ic_circle_container_24dp"));
		// Only the circle is tinted, with the theme's UI alpha and a fixed colour; the icon sprite
		// keeps its texture's own colours and alpha.
		refreshSwitch.circle.setAlpha(YoTheme.UI_ALPHA);
		refreshSwitch.circle.setColor(16777215);
		refreshSwitch.icon = new Sprite(uiAtlas.createTexture("ic_refresh_white_24dp"));
	}
}
