/*
 * Gives a skinned container its skins from the theme, choosing them by the container's name.
 */
package yo.host.view;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.RsTheme$InitHandler;
import rs.lib.util.RsUtil;

class YoTheme$InitSkinnedContainer extends RsTheme$InitHandler {
	final YoTheme this$0;

	YoTheme$InitSkinnedContainer(YoTheme theme) {
		this.this$0 = theme;
	}

	@Override
	public void init(RsControl control) {
		RsSkinnedContainer container = (RsSkinnedContainer)control;
		// A container named "location-button" gets only the overlay alpha skin and no focused
		// skin. Every other container gets the Yo default skin plus a focused skin.
		if(RsUtil.equal(container.name, "location-button")) {
			container.setDefaultSkin(this.this$0.createOverlayAlphaSkin());
		} else {
			container.setDefaultSkin(this.this$0.createYoDefaultSkin());
			container.setFocusedSkin(this.this$0.createFocusedSkin());
		}
	}
}
