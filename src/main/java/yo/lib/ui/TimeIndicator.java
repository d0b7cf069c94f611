/*
 * Places a TimeLabel for the given moment inside a skinned container. The skin switches to a
 * separately supplied transparent skin while transparent mode is on. Each setter invalidates the
 * skin only when its value actually changes.
 */
package yo.lib.ui;

import rs.lib.controls.RsSkinnedContainer;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Moment;

public class TimeIndicator extends RsSkinnedContainer {
	private boolean myIsTransparent = false;
	private DisplayObjectContainer myTransparentSkin;
	
	public TimeIndicator(Moment moment) {
		super(new TimeLabel(moment));
	}
	
	public void setTransparent(boolean value) {
		if (myIsTransparent != value) {
			myIsTransparent = value;
			invalidateSkin();
		}
	}
	
	@Override
	protected DisplayObject doPickSkin() {
		DisplayObject skin = myDefaultSkin;
		
		if (myIsTransparent) {
			skin = myTransparentSkin;
		}
		
		return skin;
	}
	
	public void setTransparentSkin(DisplayObjectContainer value) {
		if (myTransparentSkin != value) {
			myTransparentSkin = value;
			invalidateSkin();
		}
	}

}
