/*
 * Sets up a weather state panel: a round-rect background, plus a reload button with an icon, zero
 * pivot and a scaled minimum touch size. The panel is then invalidated.
 */
package yo.host.view;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme$InitHandler;
import rs.lib.pixi.Sprite;

import yo.lib.YoLibrary;
import yo.lib.ui.weather.WeatherStatePanel;

class YoTheme$InitWeatherStatePanel extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitWeatherStatePanel(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		WeatherStatePanel panel = (WeatherStatePanel)control;
		panel.setDefaultSkin(this.this$0.createRoundRectSkin());
		// A new sprite is created from the UI atlas's "reload" image on each call and becomes the
		// reload button's default icon.
		Sprite reloadIcon = YoLibrary.getThreadInstance().uiAtlas.createImage("reload");
		panel.getReloadButton().setDefaultIcon(reloadIcon);
		// The pivot is zero on both axes for any scale, since zero times scale is still zero.
		panel.getReloadButton().setPivotX(0.0F * this.this$0.scale);
		panel.getReloadButton().setPivotY(0.0F * this.this$0.scale);
		// At scale 2 the reload button's touch area is at least 176 by 176, even if its icon is
		// smaller.
		panel.getReloadButton().minTouchWidth = 88.0F * this.this$0.scale;
		panel.getReloadButton().minTouchHeight = 88.0F * this.this$0.scale;
		if(DeviceProfile.isTablet) {
			;
		}

		// The panel is invalidated after the skin and button changes so it redraws with them.
		panel.invalidate();
	}
}
