/*
 * Marker drawn on the time bar at the chosen time, showing one of four skins supplied from
 * outside, picked by live state and focus; focus changes are reported back to the host bar.
 */
package yo.lib.ui.timeBar;

import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

public class TimeBarCursor extends RsControl {
	private DisplayObject myLiveSkin;
	private DisplayObject myCurrentSkin;
	private Boolean myIsLive = false;
	private DisplayObject mySkin;
	private DisplayObject myLiveFocusedSkin;
	private DisplayObject myCurrentFocusedSkin;
	private TimeBar myHost;

	public TimeBarCursor (TimeBar host) {
		myHost = host;
		name = "cursor";
		
		updateSkin();
		
	}
	
	/**
	 * Pivot x is half the skin width minus 4 dpi-scaled pixels, e.g. a 20 px skin at dpiScale 1
	 * gives a pivot of 8; pivot y stays at the top edge.
	 */
	protected void doLayout () {
		if (stage == null || mySkin == null) {
			return;
		}
		
		float dpiScale = stage.getUiManager().dpiScale;
		
		setPivotX((float)(DisplayUtil.hackGetWidth(mySkin) - 4 * dpiScale) / 2);
		setPivotY(0); 
	}
	
	public void setLive(boolean value) {
		if (myIsLive != value) {
			myIsLive = value;
			updateSkin();
		}
	}

	/**
	 * Focused skins win over unfocused ones, and within each pair the live skin wins over the
	 * current one; a null choice leaves no skin shown.
	 */
	private void updateSkin() {
		DisplayObject skin = myCurrentSkin;
		if (myIsLive) {
			skin = myLiveSkin;
		}
		
		if (myIsFocused) {
			skin = myCurrentFocusedSkin;
			if (myIsLive) {
				skin = myLiveFocusedSkin;
			}
		}
		
		if (mySkin != skin) {
			if (mySkin != null) {
				removeChild(mySkin);
			}
			mySkin = skin;
			if (skin != null) {
				addChild(skin);
			}
			
			// The control takes the size of the chosen skin and relayouts.
			setSizeInternal(DisplayUtil.hackGetWidth(mySkin), DisplayUtil.hackGetHeight(mySkin), false);
			invalidateAll();
		}
	}
	/**
	 * The skin setters only store the skin; it is swapped in at the next updateSkin, which setLive
	 * and setFocused trigger.
	 */
	public void setLiveSkin (DisplayObjectContainer value) {
		myLiveSkin = value;
		invalidateAll();
	}

	public void setCurrentSkin (DisplayObjectContainer value) {
		myCurrentSkin = value;
		invalidateAll();
	}
	
	public void setLiveFocusedSkin(Sprite skin) {
		myLiveFocusedSkin = skin;
		invalidateAll();
	}
	
	public void setCurrentFocusedSkin(Sprite skin) {
		myCurrentFocusedSkin = skin;
		invalidateAll();
	}

	@Override
	public void setFocused (boolean value) {
		super.setFocused(value);
		// Tells the host after the focus change so its key listening and time layer follow.
		myHost.afterCursorFocused(value);
		updateSkin();
	}

}
