/*
 * Hosts either a full inspector (open) or a compact temperature indicator (closed) and morphs
 * between them. setOpen swaps which view is shown and cancels any running morph. setOpenAnimated
 * also starts an expand or shrink animation: the skin rectangle resizes, the full inspector's
 * temperature text moves between the two views' text positions, and then the newly shown view
 * fades in. During a morph the text field is reparented onto this folder;
 * InspectorFolderMorphListener puts it back and returns the state to idle when the animation ends.
 * Touches on the folder drive the skin's pressed look and dispatch onAction on a release over the
 * hit area.
 */
package yo.lib.ui.inspector;

import android.view.animation.Interpolator;

import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.animator.Animator;
import rs.lib.animator.AnimatorSet;
import rs.lib.animator.ObjectAnimator;
import rs.lib.animator.rs.CoordinateAnimatorController;
import rs.lib.animator.rs.RectangleObjectAnimatorController;
import rs.lib.controls.AlphaSkin;
import rs.lib.controls.IPressable;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.font.TextField;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.util.RsAndroidUtil;

import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.inspector.classic.ClassicInspector;

public class InspectorFolder extends RsControl {
    private static final int MORPH_MS = 400;
    /**
     * Package-visible so the morph listener can reset myState; doLayout positions the view and
     * skin only in this state.
     */
    static int STATE_IDLE = 1;
    private static int STATE_MORPHING = 2;
    private EventListener onResizeView = new InspectorFolderResizeListener(this);
    private EventListener handleMotion = new InspectorFolderMotionListener(this);
    private Animator.AnimatorListener myMorphListener = new InspectorFolderMorphListener(this);
    public AlphaSkin skin;

    public Signal onAction = new Signal();
    public Signal onOpenStateChange = new Signal();

    /**
     * Stays null when no skin was set before init.
     */
    private RectangleObjectAnimatorController mySkinRectangleAnimationController;
    private CoordinateAnimatorController myTemperatureAnimatorController;

    boolean myIsOpen = false;
    int myState = STATE_IDLE;
    /**
     * Gap kept between the view and the folder's side edges, changed through
     * setStageHorizontalMargin.
     */
    private int myStageHorizontalGap;
    private boolean myIsPressed = false;

    Inspector myFullView;
    TemperatureIndicator myMiniView;
    /**
     * Original parent of the full temperature text, remembered so the morph listener can return
     * the text there afterwards.
     */
    RsControl myFullTxtParent;
    private RsControl myView;

    private ObjectAnimator myFullAlphaAnimator;
    private ObjectAnimator myMiniAlphaAnimator;
    AnimatorSet myMorphAnimator;

    /**
     * True only while doLayout runs, so resize events caused by the view's own validation don't
     * invalidate the folder again.
     */
    boolean myIsLayingOut = false;
    private Point myTempPoint = new Point();
    private boolean myWasRotated = false;

    public InspectorFolder(Inspector fullView, TemperatureIndicator miniViewArg) {
        myFullView = fullView;
        myMiniView = miniViewArg;
        Interpolator defaultInterpolator = RsAndroidUtil.createDefaultInterpolator(RsSystemContext.geti().getContext());

        myFullAlphaAnimator = ObjectAnimator.ofFloat(myFullView, "alpha");
        myFullAlphaAnimator.setInterpolator(defaultInterpolator);
        myMiniAlphaAnimator = ObjectAnimator.ofFloat(myMiniView, "alpha");
        myMiniAlphaAnimator.setInterpolator(defaultInterpolator);

        setInteractive(true);
    }

    @Override
    protected void doInit() {
        if(skin != null) {
            addChildAt(skin, 0);
            mySkinRectangleAnimationController = new RectangleObjectAnimatorController(skin);
        }
        onMotion.add(handleMotion);
    }

    @Override
    protected void doDispose() {
        onMotion.remove(handleMotion);
        myFullView.dispose();
        myMiniView.dispose();
    }

    @Override
    protected void doStageAdded() {
        super.doStageAdded();
        // The view matching the current open state is attached on each stage add; the listener is
        // removed first so it is never registered twice.
        myView = myIsOpen? myFullView : myMiniView;
        addChild(myView);
        myView.onResize.remove(onResizeView);
        myView.onResize.add(onResizeView);
    }

    @Override
    protected void doStageRemoved() {
        myView.onResize.remove(onResizeView);
        // Only detached if still a child of this folder; clearing myView lets the next stage add
        // choose the view again from myIsOpen.
        if(myView.parent == this) removeChild(myView);
        myView = null;
        super.doStageRemoved();
    }

    @Override
    public boolean hitTest(float stageX, float stageY) {
        // Delegates to the current view, shifting the stage point by the view's offset; myView is
        // set only while on stage.
        return myView.hitTest(stageX - myView.getX(), stageY - myView.getY());
    }

    @Override
    protected void doLayout() {
        float dpiScale = stage.getUiManager().dpiScale;
        myIsLayingOut = true;
        int width = (int)getWidth();

        int minWidth = (int)(50f * dpiScale);
		int skinHeight;
		int skinX;
		int viewWidth;
        if (myIsOpen) {
            skinX = myStageHorizontalGap;
            // On tablets the open view keeps its own validated width and is aligned right instead
            // of stretched.
            if(DeviceProfile.isTablet) {
				myView.validate();
				viewWidth = (int)myView.getWidth();
				skinX = (int)(getWidth() - viewWidth - myStageHorizontalGap);
            }
            else {
				viewWidth = (int)getWidth() - myStageHorizontalGap * 2;
				myView.validate();
            }
            myView.setWidth(viewWidth);
        }
        else {
			myView.validate();
			skinX = (int)(getWidth() - myView.getWidth() - myStageHorizontalGap);
			viewWidth = (int)myView.getWidth();
        }

        skinHeight = (int)myView.getHeight();
        // While morphing, the animators own the view and skin positions, so only the folder's
        // height follows the view.
        if(myState == STATE_IDLE) {
			myView.setX(skinX);
            myView.setY(0);
            DisplayUtil.hackSetRect(skin, skinX, 0, viewWidth, skinHeight);
        }
        setSizeInternal(getWidth(), skinHeight, false);
        myIsLayingOut = false;
		myWasRotated = false;
    }

    final void onTouchBegan(RsMotionEvent me) {
        // A press already consumed by a child does not press the folder.
        if (me.consumed) return;
        setPressed(true);
    }

    final void onTouchMove(RsMotionEvent me) {
        reflectPress();
    }

    final void onTouchEnd(RsMotionEvent me) {
        // onAction fires only if the press began here, the pointer is still over the folder and no
        // child consumed the release; the press is cleared in every case.
        if ((myIsPressed && isHit()) && !me.consumed) onAction.dispatch(null);
        setPressed(false);
    }

    public void setPressed(boolean isEnabled) {
        if(myIsPressed == isEnabled) return;
        myIsPressed = isEnabled;
        reflectPress();
    }

    public void cancelPress() {
        setPressed(false);
    }
	
	private void reflectPress() {
		// The skin looks pressed only while the pointer stays over the folder, so dragging off
		// drops the look without ending the press.
		boolean flag = myIsPressed && isHit();
        if (skin instanceof IPressable) skin.setPressed(flag);
	}

	public void setOpenAnimated(boolean isOpen) {
		if (myIsOpen == isOpen) return;
		// setOpen runs first, so myView is already the target view when the animation measures it.
		setOpen(isOpen);
		if (isOpen) startExpanding();
		else startShrinking();
	}

    public void setOpen(boolean isOpen) {
        // Swaps the visible view at once; the old view is hidden rather than removed, and its
        // resize listener is detached.
        if(myIsOpen == isOpen) return;

        myIsOpen = isOpen;
        onOpenStateChange.dispatch(null);
		
		RsControl toView = isOpen ? myFullView : myMiniView;
		if(myView != toView){
			if(myView != null) {
				myView.onResize.remove(onResizeView);
				myView.setVisible(false);
			}
	        if(toView != null && toView.parent != this) addChild(toView);
	        toView.setVisible(true);

			myView = toView;
			toView.onResize.add(onResizeView);
		}

        // Any running morph is cancelled so it does not keep animating toward the previous state.
        if (skin == null || myMorphAnimator == null) return;
    	myMorphAnimator.cancel();
    }
	
	private void startExpanding() {
		// The view is given the target width and validated, and its resulting height becomes the
		// skin's target height.
		myState = STATE_MORPHING;
		
		int skinWidth;
		int skinX;
		int skinY = 0;
		if (DeviceProfile.isTablet) {
			myView.validate();
			skinWidth = (int)myView.getWidth();
			skinX = (int)(getWidth() - skinWidth - myStageHorizontalGap);
		}
		else {
			skinWidth = (int)getWidth() - myStageHorizontalGap * 2;
			myView.validate();
			skinX = myStageHorizontalGap;
		}
		int fromSkinHeight = (int)myView.getHeight();
		
		myView.setX(skinX);
		myView.setWidth(skinWidth);
		myView.validate();
		
		int skinHeight = (int)myView.getHeight();
		
		TextField fullTf = myFullView.getTemperatureTxt();
		TextField miniTf = myMiniView.getTxt();

		// For a classic inspector past its first page, the temperature text is not flown between
		// views.
		boolean isFullTfAnimating = !isInstantTemperatureMotion();

		// The target is the text's spot inside the full view in folder coordinates; the text is
		// then moved onto the folder at the mini text's spot, so it travels from mini to full
		// position.
		if (isFullTfAnimating) {
			myTempPoint.x = 0;
			myTempPoint.y = 0;
			myFullTxtParent = (RsControl)fullTf.parent;
			DisplayUtil.localToGlobal(fullTf, myTempPoint, myTempPoint);
			DisplayUtil.globalToLocal(this, myTempPoint, myTempPoint);
			if (myTemperatureAnimatorController == null) {
				myTemperatureAnimatorController = new CoordinateAnimatorController(fullTf);
			}
			myTemperatureAnimatorController.setTarget(myTempPoint.x, myTempPoint.y);
			myTemperatureAnimatorController.getAnimator().setDuration(MORPH_MS);
			
			myFullTxtParent.removeChild(fullTf);
			addChild(fullTf);
			myTempPoint.x = 0;
			myTempPoint.y = 0;
			DisplayUtil.localToGlobal(miniTf, myTempPoint, myTempPoint);
			DisplayUtil.globalToLocal(this, myTempPoint, myTempPoint);
			fullTf.setX(myTempPoint.x);
			fullTf.setY(myTempPoint.y);
			// The full text stands in for the mini text during the morph; the morph listener shows
			// the mini text again.
			miniTf.setVisible(false);
		}
		
		mySkinRectangleAnimationController.setTarget(skinX, skinY, skinWidth, skinHeight);
		
		Interpolator interpolator = RsAndroidUtil.createDefaultInterpolator(RsSystemContext.geti().getContext());
		
		Animator skinAnim;
		// When the text animates it moves together with the skin in one set; otherwise only the
		// skin rectangle animates.
		if(isFullTfAnimating) {
			AnimatorSet skinAnimSet = new AnimatorSet();
			skinAnimSet.setInterpolator(interpolator);
			skinAnimSet.playTogether(mySkinRectangleAnimationController.getAnimator(), myTemperatureAnimatorController.getAnimator());
			skinAnim = skinAnimSet;
		}
		else skinAnim = mySkinRectangleAnimationController.getAnimator();
		skinAnim.setDuration(MORPH_MS * 5 / 12); //ok, this is magic. Getting 166ms with MORPH_MS of 400.
		
		// The full view starts transparent and fades to 1 only after the skin has finished moving.
		myFullView.setAlpha(0);
		myFullAlphaAnimator.setDuration(MORPH_MS * 7 / 12); //Hmm, 7/12 again, getting 233ms.
		myFullAlphaAnimator.setFloatValues(1);
		
		myMorphAnimator = new AnimatorSet();
		myMorphAnimator.setInterpolator(interpolator);
		myMorphAnimator.addListener(myMorphListener);
		// Phases run in sequence: 166ms of movement, then 233ms of fade, from integer division of
		// 400.
		myMorphAnimator.playSequentially(skinAnim, myFullAlphaAnimator);
		myMorphAnimator.start();
		
		invalidate();
	}

	private void startShrinking() {
		// Mirrors startExpanding, but the text is always lifted from its full-view spot onto the
		// folder and aimed at the mini text's spot.
		myState = STATE_MORPHING;
		
		myView.validate();
		int skinX = (int)(getWidth() - myView.getWidth() - myStageHorizontalGap);
		int skinWidth = (int)myView.getWidth();
		int skinHeight = (int)myView.getHeight();
		myView.setX(skinX);
		myView.setY(0);
		
		mySkinRectangleAnimationController.setTarget(skinX, 0, skinWidth, skinHeight);
		
		TextField fullTf = myFullView.getTemperatureTxt();
		TextField miniTf = myMiniView.getTxt();
		
		miniTf.setVisible(false);
		myTempPoint.x = 0;
		myTempPoint.y = 0;
		DisplayUtil.localToGlobal(fullTf, myTempPoint, myTempPoint);
		DisplayUtil.globalToLocal(this, myTempPoint, myTempPoint);
		fullTf.setX(myTempPoint.x);
		fullTf.setY(myTempPoint.y);
		
		myFullTxtParent = (RsControl)fullTf.parent;
		myFullTxtParent.removeChild(fullTf);
		addChild(fullTf);
		myTempPoint.x = 0;
		myTempPoint.y = 0;
		DisplayUtil.localToGlobal(miniTf, myTempPoint, myTempPoint);
		DisplayUtil.globalToLocal(this, myTempPoint, myTempPoint);
		if (myTemperatureAnimatorController == null) {
			myTemperatureAnimatorController = new CoordinateAnimatorController(fullTf);
		}
		myTemperatureAnimatorController.setTarget(myTempPoint.x, myTempPoint.y);
		myTemperatureAnimatorController.getAnimator().setDuration(MORPH_MS);
		
		// For a classic inspector past its first page, the text jumps straight to the target
		// instead of travelling.
		if (isInstantTemperatureMotion()) {
			fullTf.setX(myTempPoint.x);
			fullTf.setY(myTempPoint.y);
		}
		
		myMorphAnimator = new AnimatorSet();
		myMorphAnimator.addListener(myMorphListener);
		
		Interpolator interpolator = RsAndroidUtil.createDefaultInterpolator(RsSystemContext.geti().getContext());
		AnimatorSet skinAnim = new AnimatorSet();
		skinAnim.setInterpolator(interpolator);
		skinAnim.playTogether(mySkinRectangleAnimationController.getAnimator(), myTemperatureAnimatorController.getAnimator());
		skinAnim.setDuration(MORPH_MS * 5 / 12); //ok, this is magic. Getting 166ms with MORPH_MS of 400.

		// The mini view starts transparent and fades in after the skin and text have moved.
		myMiniView.setAlpha(0);
		myMiniAlphaAnimator.setDuration(MORPH_MS * 7 / 12); //Hmm, 7/12 again, getting 233ms.
		myMiniAlphaAnimator.setFloatValues(1);
		
		myMorphAnimator.playSequentially(skinAnim, myMiniAlphaAnimator);

		mySkinRectangleAnimationController.getAnimator().setDuration(MORPH_MS);
		
		myMorphAnimator.start();
		
		invalidate();
	}

    public boolean isOpen() {
        return myIsOpen;
    }

    public void setStageHorizontalMargin(int stageHorizontalGap) {
        // Only a changed gap triggers a new layout.
        if(myStageHorizontalGap != stageHorizontalGap) {
            myStageHorizontalGap = stageHorizontalGap;
            invalidate();
        }
    }

    public RsControl getView() {
        return myView;
    }

    public void wasRotated() {
		// Records a rotation, cleared again by the next doLayout, and cancels a running morph.
		myWasRotated = true;
		
		if (myMorphAnimator == null) return;
		if (myMorphAnimator.isRunning()) myMorphAnimator.cancel();
	}
	
	private boolean isInstantTemperatureMotion() {
		// True only for a ClassicInspector whose selected page index is above 0.
		return myFullView instanceof ClassicInspector && ((ClassicInspector)myFullView).getSelectedPageIndex() > 0;
	}
}
