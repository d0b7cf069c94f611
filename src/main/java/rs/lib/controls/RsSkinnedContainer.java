/*
 * Control that shows one content control over a background skin. doLayout pushes any explicit size
 * down to the content, validates it and adopts its size, falling back to 20 when there is neither
 * content nor an explicit size. It then resolves the skin: focused beats pressed, which beats
 * default. The skin sits at child index 0, behind the content, stretched across the horizontal
 * padding. Skin, focus, press and content changes all go through invalidation, and the skin itself
 * is only swapped during layout or getSkin.
 */
package rs.lib.controls;

import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

public class RsSkinnedContainer extends RsControl {

	public float paddingLeft = 0;
	public float paddingRight = 0;
	protected boolean myIsPressed = false;
	protected DisplayObject myDownSkin;
	protected DisplayObject myFocusedSkin;
	public boolean myIsInvalidSkin = false;
	protected DisplayObject mySkin;
	protected DisplayObject myDefaultSkin;
	private RsControl myContent;
	boolean myIsInLayout = false;

	private EventListener onContentResize = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			// Guard against the content's resize, caused by this layout pass, invalidating the
			// container again.
			if (!myIsInLayout) invalidate();
		}
	};

	RsSkinnedContainer() {
		this(null);
	}

	public RsSkinnedContainer(RsControl content) {
		super();
		if (content != null) setContent(content);
	}

	@Override
	protected void doLayout() {
		myIsInLayout = true;
		float w = Float.NaN;
		float h = Float.NaN;
		if (!Float.isNaN(explicitWidth)) w = explicitWidth;
		if (!Float.isNaN(explicitHeight)) h = explicitHeight;

		if (myContent != null) {
			// Only an explicit size is pushed down; otherwise the content keeps its own size.
			if (!Float.isNaN(w)) myContent.setWidth(explicitWidth);
			if (!Float.isNaN(h)) myContent.setHeight(explicitHeight);
			myContent.validate();
			w = myContent.getWidth();
			h = myContent.getHeight();
		}
		// Example: no content, explicit width 100 and no explicit height give 100 by 20, and the
		// 20 is then clamped to min/max.
		if (Float.isNaN(w)) w = 20;
		if (Float.isNaN(h)) h = 20;
		// false avoids invalidating again from inside the layout pass.
		setSizeInternal(w, h, false);

		if (myIsInvalidSkin) updateSkin();
		if (mySkin != null) {
			// Example: width 100, paddingLeft 8 and paddingRight 4 put the skin at x = -8 with
			// width 112.
			mySkin.setX(-paddingLeft);
			DisplayUtil.hackSetSize(mySkin, actualWidth + (paddingLeft + paddingRight), actualHeight);
		}
		
		myIsInLayout = false;
	}
	
	public RsControl getContent() {
		return myContent;
	}
	
	public void setContent(RsControl value) {
		if (myContent != value) {
			if (myContent != null) {
				myContent.onResize.remove(onContentResize);
				removeChild(myContent);
			}
			myContent = value;
			if (myContent != null) {
				addChild(myContent);
				myContent.onResize.add(onContentResize);
			}
			invalidate();
		}
	}

	public void setDefaultSkin(DisplayObject value) {
		if (myDefaultSkin == value) return;
		myDefaultSkin = value;
		myIsInvalidSkin = true;
		invalidate();
	}
	
	/**
	 * Unlike setDefaultSkin, this has no equality check, so setting the same skin still forces a
	 * skin update.
	 */
	public void setDownSkin(DisplayObject value) {
		myDownSkin = value;
		myIsInvalidSkin = true;
		invalidate();
	}
	
	public void setFocusedSkin(DisplayObject value) {
		myFocusedSkin = value;
		myIsInvalidSkin = true;
		invalidate();
	}
	
	protected void updateSkin() {
		myIsInvalidSkin = false;
		DisplayObject newSkin = doPickSkin();
		if (mySkin != newSkin) {
			if (mySkin != null) removeChild(mySkin);
			mySkin = newSkin;
			// The current pressed state is carried over to the newly picked skin.
			if (mySkin instanceof IPressable) ((IPressable)mySkin).setPressed(myIsPressed);
			// Index 0 keeps the skin drawn behind the content.
			if (mySkin != null) addChildAt(mySkin, 0);
		}
	}
	
	protected DisplayObject doPickSkin() {
		DisplayObject skin = myDefaultSkin;
		// Example: when the control is both pressed and focused and both skins are set, the
		// focused skin wins.
		if (myIsPressed && myDownSkin != null) skin = myDownSkin;
		if (myIsFocused && myFocusedSkin != null) skin = myFocusedSkin;
		return skin;
	}
	
	public boolean isPressed() {
		return myIsPressed;
	}
	
	public void setPressed(boolean value) {
		if (myIsPressed != value) {
			myIsPressed = value;
			if (mySkin instanceof IPressable) ((IPressable)mySkin).setPressed(value);
			invalidateSkin();
		}
	}

	public DisplayObject getSkin() {
		// A pending skin change is resolved immediately, so callers never get a stale skin.
		if (myIsInvalidSkin) updateSkin();
		return mySkin;
	}
	
	@Override
	public void invalidateAll() {
		super.invalidateAll();
		invalidateSkin();
	}
	
	public void invalidateSkin() {
		myIsInvalidSkin = true;
		invalidate();
	}
}
