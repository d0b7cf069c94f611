/*
 * Base UI control built on a display-object container, whose size, layout and focus are driven by
 * invalidation. Setters, child changes and resizes call invalidate(), which marks the control
 * invalid and registers it with the stage's UI manager. validate() then runs doValidate() and
 * doLayout() once and clears the pending flags. Size is kept in actualWidth/actualHeight: an
 * explicit size wins, otherwise the requested size is clamped between min and max. Being added to
 * a stage initializes the control once (theme handler, doInit, afterInit). While focused, the
 * control listens to the stage's key signal, and setTargetAlpha fades it, hiding it when it
 * reaches zero.
 */
package rs.lib.controls;

import android.view.animation.Interpolator;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.animator.Animator;
import rs.lib.animator.AnimatorListenerAdapter;
import rs.lib.animator.ObjectAnimator;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.RsKeyEvent;
import rs.lib.pixi.Stage;
import rs.lib.util.RsAndroidUtil;

/**
 * 
 * Workflow:
 * 
 * Control creates instance, constructor called; 
 * init() called; 
 * doInit() of this class and derived are called;
 * setBounds() called;
 * change setters inc. addChild() calls invalidate();
 * validate() called, doValidate() is called and doLayout() is called.
 * 
 *
 */
public class RsControl extends DisplayObjectContainer {

	/**
	 * Only setSizeInternal writes these, and getWidth/getHeight return them.
	 */
	protected float actualWidth = 0;
	protected float actualHeight = 0;
	/**
	 * hitTest widens the touch area to at least this size, centered on the control.
	 */
	public float minTouchWidth;
	public float minTouchHeight;

	private boolean myIsInitialized = false;
	/**
	 * invalidate clears this and validate sets it again, so validate does nothing until something
	 * has been invalidated.
	 */
	private boolean myIsValid = true;
	/**
	 * Set by invalidateAll/invalidateSize and cleared only after doValidate returns, so doValidate
	 * and doLayout can read them during the pass.
	 */
	protected boolean myIsAllInvalid = false;
	protected boolean myIsSizeInvalid = false;
	protected boolean myIsFocusable = false;
	protected boolean myIsFocused = false;
	/**
	 * Records whether onKey is currently added to stage.onKey, so that add and remove stay paired.
	 */
	private boolean myIsFocusKeyListened = false;
	/**
	 * NaN compares unequal to every value, so the first setTargetAlpha call always runs.
	 */
	private float myTargetAlpha = Float.NaN;

	public Signal onResize = new Signal();
	public Signal onVisibleChange = new Signal();
	private EventListener onKey = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			RsKeyEvent event = (RsKeyEvent)e;
			int action = event.getKeyEvent().getAction();
			int keyCode = event.getKeyEvent().getKeyCode();
			// Only the release of one of the three confirm keys counts as an action; every other
			// event, including the press of those keys, goes to doKeyEvent.
			if (action == android.view.KeyEvent.ACTION_UP && (
					keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
					keyCode == android.view.KeyEvent.KEYCODE_BUTTON_A ||
					keyCode == android.view.KeyEvent.KEYCODE_BUTTON_THUMBR)
			) {
				doKeyAction(event);
			}
			else
				doKeyEvent(event);
		}
	};

	public Signal afterInit = new Signal();
	private ObjectAnimator myAlphaAnimator;
	private AnimatorListenerAdapter onAlphaAnimator = new AnimatorListenerAdapter() {
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// A fade that ends at alpha 0 hides the control, and setTargetAlpha shows it again
			// before the next fade.
			if (getAlpha() == 0) {
				setVisible(false);
			}
		}
	};

	public int focusedColor = 0xffffff;

	protected float myMinWidth = 0;
	protected float myMinHeight = 0;
	/**
	 * With these defaults the upper clamp in setSizeInternal has no practical effect.
	 */
	protected float myMaxWidth = Integer.MAX_VALUE;
	protected float myMaxHeight = Integer.MAX_VALUE;

	/**
	 * NaN means no explicit size, and setSizeInternal then clamps the requested value to min/max
	 * instead.
	 */
	float explicitWidth = Float.NaN;
	float explicitHeight = Float.NaN;

	public RsControl() {
		// The control must not be constructed on the main thread controller's thread, or this
		// throws.
		if (Thread.currentThread() == RsSystemContext.geti().mainThreadController.getThread()) throw new RuntimeException("RsControll was created on the main thread");
	}

	public void init() {
		if (Thread.currentThread() == RsSystemContext.geti().mainThreadController.getThread()) throw new RuntimeException("RsControll was created on the main thread");
		// A second call only logs; doInit does not run again and afterInit is not dispatched
		// again.
		if (myIsInitialized) {
			D.severe("RsControl.init() control is already initialized(), skipped, control=" + this);
			return;
		}
		// The theme handler runs before doInit, so doInit sees whatever the handler set; a missing
		// theme is logged and initialization still goes on.
		RsTheme atheme = Stage.getThreadInstance().getUiManager().theme;
		if (atheme != null) atheme.initControl(this);
		else
			D.severeStackTrace("RsControl.init() theme missing");
		myIsInitialized = true;
		
		doInit();

		afterInit.dispatch(null);
	}

	
	@Override
	protected void doDispose() {
		if (myAlphaAnimator != null) {
			myAlphaAnimator.removeListener(onAlphaAnimator);
			myAlphaAnimator = null;
		}
		super.doDispose();
	}
	
	@Override
	protected void doStageAdded() {
		// A control that was never initialized is initialized the first time it reaches a stage.
		if (!myIsInitialized) init();
		invalidate();
		if (myIsFocusable) stage.getUiManager().getFocusManager().onFocusableControl(this, true);
		updateFocusKeyListener();
	}

	@Override
	protected void doStageRemoved() {
		if (myIsFocusKeyListened) {
			// Dropping the key listener here and resetting the flag lets updateFocusKeyListener
			// add it again on the next stage add if the control is still focused.
			stage.onKey.remove(onKey);
			myIsFocusKeyListened = false;
		}
		if (myIsFocusable) stage.getUiManager().getFocusManager().onFocusableControl(this, false);
	}

	protected void doInit() {
		
	}
	
	public void setBounds(float value_x, float value_y, float width, float height) {
		// Nothing happens when position and actual size already match, so explicit size is not
		// stored in that case.
		if (getX() != value_x || getY() != value_y || actualWidth != width || actualHeight != height) {
			setX(value_x);
			setY(value_y);
			setSize(width, height);
		}
	}

	public void setBounds2(Rectangle bounds) {
		setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}
	
	//doc. call of this method does not validate internal layout, it is just saved.
	public void setSize(float width, float height) {
		// Both values become explicit, so later setSizeInternal calls, such as a layout pass, keep
		// this size and bypass min/max. Passing NaN clears that axis.
		explicitWidth = width;
		explicitHeight = height;
		setSizeInternal(width, height, true);
	}

	//doc. uses the explicit size if set, otherwise clamps the given size to min/max; returns true if the actual size changed.
	protected boolean setSizeInternal(float width, float height, boolean callInvalidation) {
		boolean result = false;

		float calculatedWidth = width
				, calculatedHeight = height;

		// Example: explicit NaN, min 50 and max 200 with a request of 300 wide and 10 high gives
		// 200 by 50.
		if (!Float.isNaN(explicitWidth)) calculatedWidth = explicitWidth;
		else
			calculatedWidth = Math.min(myMaxWidth, Math.max(myMinWidth, calculatedWidth));

		if (!Float.isNaN(explicitHeight)) calculatedHeight = explicitHeight;
		else
			calculatedHeight = Math.min(myMaxHeight, Math.max(myMinHeight, calculatedHeight));

		if (actualWidth != calculatedWidth) {
			actualWidth = calculatedWidth;
			result = true;
		}
		if (actualHeight != calculatedHeight) {
			actualHeight = calculatedHeight;
			result = true;
		}


		// The resize event fires even when callInvalidation is false, so listeners on
		// layout-driven resizes still hear about it.
		if (result) {
			if (callInvalidation) invalidate();
			if (callInvalidation) invalidateSize();
			Event event = new Event("resize");
			onResize.dispatch(event);
		}
		return result;
	}
	
	public void setWidth(float value) {
		// explicitWidth != value is true when both are NaN, so the NaN check is what skips a
		// NaN-to-NaN call. Setting NaN clears the explicit width and re-clamps the current width.
		if (explicitWidth != value && (!Float.isNaN(value) || !Float.isNaN(explicitWidth))) {
			explicitWidth = value;
			setSizeInternal(actualWidth, actualHeight, true);
		}
	}

	public void setHeight(float value) {
		if (explicitHeight != value && (!Float.isNaN(value) || !Float.isNaN(explicitHeight))) {
			explicitHeight = value;
			setSizeInternal(actualWidth, actualHeight, true);
		}
	}

	public float getWidth() {
		return actualWidth;
	}

	public float getHeight() {
		return actualHeight;
	}

	//doc. this method should be overriden in derived classes
	protected void doLayout() {
		
	}

	//marks the control invalid and registers it with the stage ui manager
	public void invalidate() {
		myIsValid = false;
		if (stage != null) {
			// Off the stage's thread this throws, unless the thread controller is disposing.
			if (thread != stage.thread && !getThreadController().isDisposing()) throw new RuntimeException("RsControl.invalidate(), bad thread, myThread=" + thread);
			stage.getUiManager().invalidateControl(this);
		}
	}

	public void validate() {
		if (thread != Thread.currentThread() && !getThreadController().isDisposing()) throw new RuntimeException("RsControl.init() validate, bad thread=" + Thread.currentThread() + ", myThread=" + thread);
		// The early returns leave myIsValid false, so a control that is off stage or not yet on
		// one can still be validated later.
		if (myIsValid) return;
		if (myIsDisposed) return;
		if (stage == null) return;
		// The flag is set before doValidate, so an invalidate triggered during the pass marks the
		// control invalid again rather than being lost.
		myIsValid = true;
		doValidate();
		myIsAllInvalid = false;
		myIsSizeInvalid = false;
	}

	//doc.
	protected void doValidate() {
		//calls doLayout only; this is ordered action, though maybe some other actions may happen before doLayout() call;
		doLayout();
	}

	//doc.=validate().
	public void apply() {
		validate();
	}
	
	@Override
	public void addChild(DisplayObject dob) {
		super.addChild(dob);
		// Adding or removing a child forces a full invalidation.
		invalidateAll();
	}
	
	@Override
	public void removeChild(DisplayObject dob) {
		super.removeChild(dob);
		invalidateAll();
	}
	
	public boolean isInitialized() {
		return myIsInitialized;
	}
	
	//doc. forces more redraw
	//calls invalidate().
	public void invalidateAll() {
		myIsAllInvalid = true;
		invalidate();
	}
	
	//doc. marks size as invalid.
	//calls invalidate().
	public void invalidateSize() {
		myIsSizeInvalid = true;
		invalidate();
	}

	public void setMinWidth(float value) {
		if (myMinWidth != value) {
			myMinWidth = value;
			invalidate();
		}
	}
	public void setMinHeight(float value) {
		if (myMinHeight != value) {
			myMinHeight = value;
			invalidate();
		}
	}
	public void setMaxWidth(float value) {
		if (myMaxWidth != value) {
			myMaxWidth = value;
			invalidate();
		}
	}

	public void setMaxHeight(float value) {
		if (myMaxHeight != value) {
			myMaxHeight = value;
			invalidate();
		}
	}

	@Override
	public void setVisible(boolean value) {
		if (isVisible() != value) {
			super.setVisible(value);
			onVisibleChange.dispatch(null);
		}
	}

	@Override
	public boolean hitTest(float x, float y) {
		float w = getWidth();
		float h = getHeight();
		// Example: width 20 and minTouchWidth 48 give hitX = 10 - 24 = -14 and w = 48, accepting x
		// in (-14, 34). Width 100 gives hitX = 26, clamped to 0, so the normal bounds apply.
		float hitX = 0 + w / 2 - minTouchWidth / 2;
		float hitY = 0 + h / 2 - minTouchHeight / 2;
		hitX = Math.min(0, hitX);
		hitY = Math.min(0, hitY);
		w = Math.max(w, minTouchWidth);
		h = Math.max(h, minTouchHeight);
		return super.hitTest(x, y) || (x > hitX && x < hitX + w && y > hitY && y < hitY + h);
	}

	public void setFocusable(boolean value) {
		if (myIsFocusable != value) {
			myIsFocusable = value;
			// Off stage only the flag changes; doStageAdded reports it to the focus manager later.
			if (stage != null) stage.getUiManager().getFocusManager().onFocusableControl(this, value);
		}
	}

	public boolean isFocusable() {
		return myIsFocusable;
	}
	
	public void setFocused(boolean value) {
		if (myIsFocused == value) return;
		myIsFocused = value;
		// The stage is dereferenced, so this expects the control to be on a stage.
		UiFocusManager fm = stage.getUiManager().getFocusManager();
		if (value) fm.focusChange(this);
		else
			fm.focusChange(null);
		// Focus change forces a full invalidation, so the focused look is redrawn.
		invalidateAll();
		updateFocusKeyListener();
	}

	public boolean isFocused() {
		return myIsFocused;
	}

	public boolean isFocusPartOfMe() {
		return DisplayUtil.isPartOf(this, stage.getUiManager().getFocusManager().getFocus());
	}
	
	private void updateFocusKeyListener() {
		if (stage == null) return;
		// The stage key listener follows the focus flag: added when focused, removed when not.
		boolean isState = myIsFocused;
		if (myIsFocusKeyListened == isState) return;
		myIsFocusKeyListened = isState;
		if (isState) stage.onKey.add(onKey);
		else
			stage.onKey.remove(onKey);
	}

	protected void doKeyAction(RsKeyEvent event) {

	}

	protected void doKeyEvent(RsKeyEvent event) {

	}
	
	public void setTargetAlpha(float alpha) {
		if (myTargetAlpha == alpha) return;
		// The control is made visible before fading, because a finished fade to 0 had hidden it.
		if (!isVisible()) setVisible(true);
		myTargetAlpha = alpha;
		if (myAlphaAnimator == null) {
			// The animator is created once, with a 500 ms duration, and reused for every later
			// target.
			Interpolator interpolator = RsAndroidUtil.createDefaultInterpolator(RsSystemContext.geti().getContext());
			myAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha");
			myAlphaAnimator.addListener(onAlphaAnimator);
			myAlphaAnimator.setInterpolator(interpolator);
			myAlphaAnimator.setDuration(500);
		}
		
		// A running fade is cancelled and restarted toward the new target.
		if (myAlphaAnimator.isRunning()) myAlphaAnimator.cancel();
		
		myAlphaAnimator.setFloatValues(alpha);
		myAlphaAnimator.start();
	}

}
