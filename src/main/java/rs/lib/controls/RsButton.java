/*
 * A pressable button control where touch input moves it between an up and a down state, and that
 * state plus focus decide which skin is shown. Setters only record values, mark the skin or icon
 * dirty and call invalidate. doLayout then rebuilds the skin and icon, sizes the button to its
 * content where no explicit size is set, and places the skin, an optional icon and an optional
 * text label. Icon and label colors come from explicit values or from UiManager scheme lookups. A
 * counter of scheme ids decides whether the scheme-change listener is attached while the button is
 * on stage.
 */
package rs.lib.controls;

import rs.lib.display.DisplayUtil;
import rs.lib.display.RenderArea;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.RsKeyEvent;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.util.RsUtil;

public class RsButton extends RsControl {
	static public int ICON_ALIGN_LEFT = 0;
	static public int ICON_ALIGN_CENTER = 1;
	static public int ICON_ALIGN_RIGHT = 2;
   static public String STATE_UP = "up";
   static public String STATE_DOWN = "down";

   
   
   public FontStyle fontStyle;
   
   private String myAlphaSchemeId;
   private String myColorSchemeId;

   private Sprite myDefaultIcon;
   private Sprite myCurrentIcon;

	private DisplayObject myDefaultSkin;
	private DisplayObject myDownSkin;
	private DisplayObject myCurrentSkin;
	private DisplayObject myFocusedSkin;
	
	public boolean touchTransparent = false;
	
	private boolean myIsInvalidSkin = false;
	private boolean myIsInvalidIcon = false;
	private String myCurrentState = STATE_UP;
	private int myIconAlign = ICON_ALIGN_CENTER;
	/**
	 * -1 means no explicit color, so a color scheme value may be used instead.
	 */
	private int myIconColor = -1;
	/**
	 * NaN means no explicit alpha, so an alpha scheme value may be used instead.
	 */
	private float myIconAlpha = Float.NaN;
   private boolean myIsReverseDownSkin = false;
	private TextField myLabel;
	private float myGap = 0;
	private float myPaddingLeft = 0;
	private float myPaddingTop = 0;
	private float myPaddingRight = 0;
	private float myPaddingBottom = 0;
	boolean myIsEnabled = true;
	
	private RenderArea myRenderArea;
	
	/**
	 * Changed only by updateSchemeListener: +1 for each scheme id changed to non-null, -1 for each
	 * changed to null; the listener stays attached while it is nonzero.
	 */
	private int mySchemeRequestCounter = 0;
	
	public Signal onAction = new Signal();
	public Signal onChange = new Signal();
	
	/**
	 * Down and up events are consumed and move events are not. A disabled button ignores touches,
	 * but its event still gets its transparent flag from touchTransparent.
	 */
	private EventListener onMotionSignal = new EventListener () {
		public void onEvent (Event e) {
			RsMotionEvent me = (RsMotionEvent)e;
			if (myIsEnabled) {
				if (me.isDown()) {
					me.consumed = true;
					onTouchBegan(me);
				}
				else if (me.isMove()) {
					onTouchMove(me);
				}
				else if(me.isUp()) {
					me.consumed = true;
					onTouchEnd(me);
				}
			}
			me.transparent = touchTransparent;
		}
	};
	
	private EventListener onSchemeChange = new EventListener () {
		public void onEvent (Event e) {
			updateColor();
		}
	};
	
	public RsButton () {
		super();
		setInteractive(true);
		onMotion.add(onMotionSignal);
	}
	
	@Override
	public void doStageAdded() {
		super.doStageAdded();
		UiManager uiManager = stage.getUiManager();
		// updateSchemeListener skips registration when stage is null, so ids set before staging
		// are hooked up here; updateColor then applies scheme colors now that the UiManager is
		// reachable.
		if (mySchemeRequestCounter != 0) {
			uiManager.onSchemeChange.add(onSchemeChange);
		}
		updateColor();
	}
	
	@Override
	public void doStageRemoved() {
		UiManager uiManager = stage.getUiManager();
		// Mirrors doStageAdded so the listener is attached only while the button is on stage.
		if (mySchemeRequestCounter != 0) {
			uiManager.onSchemeChange.remove(onSchemeChange);
		}
		super.doStageRemoved();
	}
	
	final void onTouchBegan(RsMotionEvent e) {
		setState(STATE_DOWN);
		e.transparent = true;
	}
	
	final void onTouchMove(RsMotionEvent e) {
		reflectPress();
	}
	
	final void onTouchEnd(RsMotionEvent e) {
		// A release acts only if this button saw the press; onAction then fires only when isHit()
		// also holds.
		if (!RsUtil.equal(myCurrentState, STATE_DOWN)) {
			// this was not our press
			e.transparent = true;
		} else {
			setState(STATE_UP);
			if (this.isHit()) {
				this.onAction.dispatch(null);
			}
		}
	}

	@Override
	protected void doKeyAction(RsKeyEvent e) {
		super.doKeyAction(e);
		e.consumed = true;
		onAction.dispatch(null);
	}
	
	/**
	 * Returns to up without dispatching onAction.
	 */
	public void cancelPress() {
		if (RsUtil.equal(myCurrentState, STATE_DOWN)) {
			setState(STATE_UP);
		}
	}
	
	private void reflectPress() {
		// A pressable skin looks pressed only while the state is down and isHit() holds, so
		// dragging off the button clears the pressed look before release.
		if (myCurrentSkin instanceof IPressable) {
			((IPressable)myCurrentSkin).setPressed(myCurrentState ==STATE_DOWN && isHit());
		}
	}
	
	@Override
	public void doLayout() {
		if(myRenderArea != null)
			myRenderArea.invalidateRender();
		
		if (myIsAllInvalid || myIsInvalidSkin) {
			updateSkin();
		}
		
		if (myIsInvalidIcon) {
			updateIcon();
		}
		
		autoSizeIfNeeded();
		
		DisplayObject skin = myCurrentSkin;
		if (skin != null) {
			DisplayUtil.hackSetSize(skin,actualWidth, actualHeight);
			// With reversal, updateSkin keeps the default skin, and it is turned by PI about its
			// center instead. A 100x40 button gets position and pivot (50,20), so the skin flips
			// in place.
			if(myIsReverseDownSkin && RsUtil.equal(myCurrentState, STATE_DOWN)) {
				skin.setX((float)Math.floor(this.getWidth()/2));
				skin.setY((float)Math.floor(this.getHeight()/2));
				skin.setPivotX((float)Math.floor(this.getWidth()/2));
				skin.setPivotY((float)Math.floor(this.getHeight()/2));
				skin.setRotation((float)Math.PI);
			}
			else {
				skin.setX(0);
				skin.setY(0);
				
				skin.setPivotX(0);
				skin.setPivotY(0);
				skin.setRotation(0);
			}
		}
		
		float x = 0, y = 0;
		Sprite icon = myCurrentIcon;
		if (icon != null) {
			
			// Center example: width 100 and icon 20 give x = 40. Right alignment places the icon
			// after the label: paddingLeft 4, label 60 and gap 6 give x = 70.
			if(RsUtil.equal(myIconAlign, ICON_ALIGN_LEFT)) {
				x = myPaddingLeft;
			}
			else if(RsUtil.equal(myIconAlign, ICON_ALIGN_CENTER)){
				x = (this.getWidth() / 2) - (icon.getWidth() / 2);
			} 
			
			if(RsUtil.equal(myIconAlign, ICON_ALIGN_RIGHT)) {
				x = myPaddingLeft + (this.myLabel != null ? this.myLabel.getWidth() : 0) + myGap;
			}
			
			y = (this.getHeight() / 2) - (icon.getHeight() / 2);
			
			icon.setX((float)Math.floor(x));
			icon.setY((float)Math.floor(y));

		}
		
		TextField label = myLabel;
		if (label != null) {
						
			// For center alignment the label keeps the unfloored x computed for the icon, so both
			// start at the same x.
			if(icon != null) {
				if (RsUtil.equal(myIconAlign, ICON_ALIGN_LEFT)) {
					x = icon.getX() + icon.getWidth() + myGap;
				} else if (RsUtil.equal(myIconAlign, ICON_ALIGN_RIGHT)) {
					x = myPaddingLeft;
				}
			}
			else {
				x = myPaddingLeft;
			}
			// Centers the label inside the padded area. actualHeight 40, paddingTop 4,
			// paddingBottom 8 and label height 16 give 4 + (40-16-4-8)/2 = 10.
			y = (float)myPaddingTop + ((float)actualHeight - (float)label.getHeight() - (float)myPaddingTop - (float)myPaddingBottom) / 2;
			
			label.setX((float)Math.floor(x));
			label.setY((float)Math.floor(y));
			
		}
		
		
	}
	
	/**
	 * Returns setSizeInternal's result, or false when both sizes are explicit. With an icon 20x20,
	 * gap 6, label 60x16 and every padding 4: w = 20+6+60+8 = 94 and h = max(20,16)+8 = 28. The
	 * gap counts only when there is an icon, and the icon's height enters h only when width is
	 * also automatic.
	 */
	private boolean autoSizeIfNeeded () {
		boolean doAutoHeight = Float.isNaN(explicitHeight);
		boolean doAutoWidth = Float.isNaN(explicitWidth);
		if (!doAutoHeight && !doAutoWidth) {
			// nothing to do...
			return false;
		}
		
		float w = 0, h = 0;
		Sprite icon = myCurrentIcon;
		if (icon != null && doAutoWidth) {
			w += icon.getWidth() + myGap;
			h = icon.getHeight();
		}
		TextField label = myLabel;
		if (label != null) {
			if (doAutoWidth) w += label.getWidth();
			if (doAutoHeight) h = Math.max(h, label.getHeight());
		}
		w += myPaddingLeft + myPaddingRight;
		h += myPaddingTop + myPaddingBottom;
		
		return setSizeInternal(w, h, false);
		
	}

	/**
	 * The pressed look updates at once, while the skin swap waits for the next layout.
	 */
	public void setState(String value) {
		if (!RsUtil.equal(myCurrentState, value)) {
			myCurrentState = value;
			
			myIsInvalidSkin = true;
			reflectPress();
			invalidate();
		}
	}

	public void setDefaultSkin(DisplayObject value) {
		if (myDefaultSkin != value) {
			myDefaultSkin = value;
			myIsInvalidSkin = true;
			invalidate();
		}
	}
	
	public DisplayObject getDefaultSkin() {
		return myDefaultSkin;
	}

	public void setDownSkin(DisplayObject value) {
		if (myDownSkin != value) {
			myDownSkin = value;
			myIsInvalidSkin = true;
			invalidate();
		}
	}
	
	/**
	 * Unlike the other skin setters, this one has no equality check and always invalidates.
	 */
	public void setFocusedSkin(DisplayObject value) {
		myFocusedSkin = value;
		myIsInvalidSkin = true;
		invalidate();
	}	
   
    public void setReverseDownSkin(boolean value) {
       myIsReverseDownSkin = value;
       myIsInvalidSkin = true;
       invalidate();
   }

	/**
	 * The focused skin wins when focused and set; otherwise the down skin is used when the state
	 * is down, reversal is off and a down skin exists; otherwise the default skin. Index 0 keeps
	 * the skin behind the icon and label.
	 */
	private void updateSkin() {
		myIsInvalidSkin = false;
		DisplayObject skin = null;
		if (RsUtil.equal(myCurrentState, STATE_DOWN) && !myIsReverseDownSkin && myDownSkin != null) {
			skin = myDownSkin;
		} else {
			skin = myDefaultSkin;
		}
		
		if(myIsFocused && myFocusedSkin != null) {
			skin = myFocusedSkin;
		}
		
		if (myCurrentSkin != skin) {
			if (myCurrentSkin != null) removeChild(myCurrentSkin);
			myCurrentSkin = skin;
			if (skin != null) addChildAt(skin,0);
		}
	}

	/**
	 * Created once, using the fontStyle current at that moment; later calls return the same label.
	 */
	public TextField requestLabel () {
		if(myLabel == null) {
			myLabel = new TextField(fontStyle);
			addChild(myLabel);
			updateLabelColor();
			invalidate();
		}
		return myLabel;
	}
	
	/**
	 * No scheme color is applied here, unlike requestLabel. invalidateAll also makes the next
	 * layout rebuild the skin.
	 */
	public void setLabel (TextField label) {
		if (myLabel != null) removeChild(myLabel);
		myLabel = label;
		if (myLabel != null) addChild(label);
		invalidateAll();
	}
	
	public TextField getLabel () {
		return myLabel;
	}

	
	public void setDefaultIcon (Sprite value) {
		myDefaultIcon = value;
		myIsInvalidIcon = true;
		invalidate();
	}
	
	/**
	 * Removes and re-adds the icon even when it is unchanged, which places it above the other
	 * children and reapplies its color.
	 */
	private void updateIcon () {
		myIsInvalidIcon = false;
		Sprite icon = myDefaultIcon;
		if (myCurrentIcon != null) removeChild(myCurrentIcon);
		myCurrentIcon = icon;
		if (icon != null) {
			addChild(icon);
			updateIconColor();

		}
	}
	
	public void setIconAlign(int value) {
		if (myIconAlign != value) {
			myIconAlign = value;
			invalidate();
		}
	}
	
	/**
	 * Takes effect without layout, but only once the icon exists and the button is on stage.
	 */
	public void setIconColor (int value) {
		if (myIconColor != value) {
			myIconColor = value;
			updateIconColor();
		}
	}
	
	public void setIconAlpha (float value) {
		if (myIconAlpha != value) {
			myIconAlpha = value;
			updateIconColor();
		}
	}
	
	public void setGap (float value) {
		if (myGap != value) {
			myGap = value;
			invalidate();
		}
	}
	
	public void setPaddingLeft(float value) {
		if (myPaddingLeft != value) {
			myPaddingLeft = value;
			invalidate();
		}
	}
	
	public void setPaddingTop(float value) {
		if (myPaddingTop != value) {
			myPaddingTop = value;
			invalidate();
		}
	}
	
	public void setPaddingRight(float value) {
		if(myPaddingRight != value) {
			myPaddingRight = value;
			invalidate();
		}
	}
	
	public void setPaddingBottom(float value) {
		if(myPaddingBottom != value) {
			myPaddingBottom = value;
			invalidate();
		}
	}
	
	/**
	 * Turning off interactivity is combined with the myIsEnabled check in the motion listener.
	 */
	public void setEnabled (boolean value) {
		if (myIsEnabled != value) {
			myIsEnabled = value;
			setInteractive(value);
			invalidate();
		}
	}
	
	public void setRenderArea(RenderArea value) {
		if (myRenderArea != value) {
			if(myRenderArea != null) {}
			myRenderArea = value;
		}
	}
	
	public void setAlphaSchemeId (String value) {
		if (!RsUtil.equal(myAlphaSchemeId, value)) {
			myAlphaSchemeId = value;
			updateSchemeListener(value);
		}
	}
	
	public void setColorSchemeId (String value) {
		if (!RsUtil.equal(myColorSchemeId, value)) {
			myColorSchemeId = value;
			updateSchemeListener(value);
		}
	}
	
	/**
	 * The listener is added when the count reaches 1 and removed when it reaches 0. Off stage only
	 * the count changes, and doStageAdded and doStageRemoved act on it later.
	 */
	private void updateSchemeListener (String schemeId) {
		mySchemeRequestCounter += (schemeId != null) ? 1 : -1;
		if (stage != null) {
			UiManager uiManager = stage.getUiManager();
			if (mySchemeRequestCounter == 1) {
				uiManager.onSchemeChange.add(onSchemeChange);
			} else if (mySchemeRequestCounter == 0) {
				uiManager.onSchemeChange.remove(onSchemeChange);
			}
		}
	}
	
	final void updateColor() {
		updateIconColor();
		updateLabelColor();
	}
	
	private void updateIconColor () {
		// An explicit value wins. The scheme value is used only when the explicit one is -1 or NaN
		// and the scheme lookup itself is not -1 or NaN.
		if (myCurrentIcon != null && stage != null) {
			UiManager uiManager = stage.getUiManager();
			int color = myIconColor;
			float alpha = myIconAlpha;
			
			if (myColorSchemeId != null) {
				int scheme = uiManager.getSchemeInt(myColorSchemeId);
				if (color == -1 && scheme != -1) {
					color = scheme;
				}
			}
			
			if (myAlphaSchemeId != null) {
				float scheme = uiManager.getSchemeFloat(myAlphaSchemeId);
				if (Float.isNaN(alpha) && !Float.isNaN(scheme)) {
					alpha = scheme;
				}
			}
			
			if (color != -1) myCurrentIcon.setColorLight(color);
			if (!Float.isNaN(alpha)) myCurrentIcon.setAlpha(alpha);
		}
	}
	
	private void updateLabelColor () {
		// The label takes color and alpha from the schemes alone, with no explicit override.
		if (myLabel != null && stage != null) {
			UiManager uiManager = stage.getUiManager();
			
			int color = uiManager.getSchemeInt(myColorSchemeId);
			if (color != -1) {
				myLabel.setColor(color);
			}
			
			float alpha = uiManager.getSchemeFloat(myAlphaSchemeId);
			if (!Float.isNaN(alpha)) {
				myLabel.setAlpha(alpha);
			}
		}
	}
	
}
