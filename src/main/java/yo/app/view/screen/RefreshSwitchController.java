/*
 * Drives a pull-to-refresh switch from vertical stage swipes. Progress events store the finger's
 * drop as a pixel shift and a dp distance, fade and rotate the view by that distance, and move it
 * to base plus shift. The end event resets the shift so the view returns to base and refreshes the
 * weather past 60 dp. During the return slide a GL tick listener fades by the real position until
 * the animator's end listener removes it; dispose unhooks the swipe listeners.
 */
package yo.app.view.screen;

import rs.lib.animator.Animator;
import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.RsControl;
import rs.lib.event.EventListener;
import rs.lib.util.MathUtil;

import yo.app.view.StageTouchController;

public class RefreshSwitchController {
	private static final float ACTION_DISTANCE = 60;
	AppScreen myHost;
	RefreshSwitch myView;
	private Animator.AnimatorListener yAnimatorListener = new YAnimatorEndListener(this);
	EventListener alphaTick = new AlphaTickListener(this);

	private EventListener onVerticalSwipeStart = new VerticalSwipeStartListener(this);

	private EventListener onVerticalSwipeEnd = new VerticalSwipeEndListener(this);

	private EventListener onVerticalSwipeProgress = new VerticalSwipeProgressListener(this);

	private boolean myIsVisible;
	private float myTargetX = Float.NaN;
	private float myTargetY = Float.NaN;
	private ObjectAnimator myYAnimator;
	float myBaseY = Float.NaN;
	/**
	 * Finger drop in pixels; NaN until the first swipe event, and since NaN never equals itself
	 * the target check in updateTarget passes every time meanwhile.
	 */
	float myYShift = Float.NaN;
	/**
	 * Last drag distance in dp; stays NaN if a swipe ends with no progress event, which fails the
	 * 60 dp test.
	 */
	float myDistance = Float.NaN;
	private float myBaseX = Float.NaN;

	public RefreshSwitchController( AppScreen screen ) {
		myHost = screen;
		StageTouchController c = getStageTouchController();

		c.onVerticalSwipeStart.add(onVerticalSwipeStart);
		c.onVerticalSwipeProgress.add(onVerticalSwipeProgress);
		c.onVerticalSwipeEnd.add(onVerticalSwipeEnd);
	}

	public void dispose() {
		StageTouchController c = getStageTouchController();

		c.onVerticalSwipeStart.remove(onVerticalSwipeStart);
		c.onVerticalSwipeProgress.remove(onVerticalSwipeProgress);
		c.onVerticalSwipeEnd.remove(onVerticalSwipeEnd);
	}

	public RefreshSwitch createView() {
		RefreshSwitch view = new RefreshSwitch();
		myView = view;

		return view;
	}

	final void updateVisible() {
		// Visible once a base location has given a non-NaN target x.
		boolean isVisible = !Float.isNaN(myTargetX);
		if (myIsVisible != isVisible) {
			myIsVisible = isVisible;
			myView.setVisible(isVisible);
		}
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	/**
	 * @param x pixels
	 * @param y pixels
	 */
	public void setBaseLocation(float x, float y) {
		if (myBaseX != x || myBaseY != y) {
			myBaseX = x;
			myBaseY = y;
			updateTarget();
		}
	}

	final void updateTarget () {
		float x = myBaseX;
		float y = myBaseY + myYShift;
		if (myTargetX != x || myTargetY != y) {
			myTargetX = x;
			myTargetY = y;

			StageTouchController c = getStageTouchController();
			// Jump without animation when hidden, while dragging or at zero alpha; otherwise slide
			// over 400 ms.
			if (!myIsVisible || c.isVerticalDragged() || myView.getAlpha() == 0) {
				myView.setX(x);
				myView.setY(y);
				updateVisible();
				return;
			}
			
			if (myYAnimator == null) {
				myYAnimator = ObjectAnimator.ofFloat(myView, "y");
				myYAnimator.setDuration(400);
				myYAnimator.addListener(yAnimatorListener);
			}

			myYAnimator.setFloatValues(y);
			if (myYAnimator.isRunning()) {
				myYAnimator.cancel();
			}

			myYAnimator.start();
			// Fade follows the view's actual y each tick until YAnimatorEndListener unsubscribes.
			myHost.getApp().glThreadController.getOnTickSignal().add(alphaTick);
		}
	}
	
	protected void reflectDistnaceInView (float distance) {
		// Opacity mapped from the drag distance over 5 to 60 dp; the icon stays at most 0.7 until
		// the threshold is passed, then jumps to 1.
		float fraction = MathUtil.linearReflection(distance, 5, ACTION_DISTANCE, 0, 1);
		myView.setAlpha(fraction);

		float iconArpha = MathUtil.linearReflection(distance, 5, ACTION_DISTANCE, 0, 0.7f);
		if (distance > ACTION_DISTANCE) {
			iconArpha = 1;
		}
		myView.icon.setAlpha(iconArpha);

		// Half a turn (PI) at the 60 dp threshold; e.g. 30 dp gives PI/2.
		float angle = (float)(distance * Math.PI / ACTION_DISTANCE);
		myView.setRotation(angle);
		myView.icon.setColor(0x117EB1);
	}

	public RsControl getView() {
		return myView;
	}

	public RsControl requestView() {
		if (myView == null) {
			myView =  createView();
			myView.init();
		}
		return myView;
	}
	
	final StageTouchController getStageTouchController() {
		return myHost.getApp().getView().screen.getStageTouchController();
	}

	final void action() {
		myHost.getApp().updateWeather();
	}
}
