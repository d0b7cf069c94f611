/*
 * Shows a LIVE button whenever the moment model is not live, and sends the app back to live time
 * when pressed. The constructor subscribes to moment changes, so visibility is tracked before any
 * view exists, while the button itself is built lazily by requestView. Placement goes through
 * setTarget, which positions the view directly on its first call and animates it afterwards.
 */
package yo.app.view.screen;

import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.RsButton;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;

public class LiveButtonController {
	AppScreen myHost;
	private EventListener onModelMomentChange = new EventListener() {
		public void onEvent (Event e) {
			updateLiveButton();
		}
	};
	private EventListener onLiveAction = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myHost.getApp().getView().screen.getStageTouchController().stop();
			myHost.getApp().getMomentController().goLive();
		}
	};
	private RsButton myView;
	private boolean myIsVisible;
	/**
	 * NaN makes the first setTarget call always differ, so the view gets positioned.
	 */
	private float myTargetX = Float.NaN;
	private float myTargetY = Float.NaN;
	private ObjectAnimator myXAnimator;
	private ObjectAnimator myYAnimator;
	/**
	 * Holds a setInteractive value given before the view exists; createView applies it.
	 */
	private boolean myInitInteractive = true;

	public LiveButtonController(AppScreen screen) {
		myHost = screen;
		myHost.getApp().getModel().getMomentModel().moment.onChange.add(onModelMomentChange);
		updateLiveButton();
	}

	public RsButton createView() {
		RsButton view = new RsButton();
		view.name = "yo-live-button";
		view.init();
		view.getLabel().setText(RsLocale.get("LIVE"));
		view.onAction.add(onLiveAction);

		myView = view;
		myView.setInteractive(myInitInteractive);
		
		return view;
	}

	final void updateLiveButton() {
		boolean isVisible = !myHost.getApp().getModel().getMomentModel().moment.isLive();
		// The host is invalidated only when visibility actually flips, so repeated moment changes
		// with the same live state do nothing.
		if (myIsVisible != isVisible) {
			myIsVisible = isVisible;
			myHost.invalidate();
		}
	}

	public boolean isVisible() {
		return myIsVisible;
	}
	
	public void setTarget(float x, float y) {
		if (myTargetX != x || myTargetY != y) {
			myTargetX = x;
			myTargetY = y;
			// First call only: place the view directly and create the animators; each later call
			// retargets and restarts them. A view from requestView or createView must already
			// exist.
			if (myXAnimator == null) {
				myView.setX(myTargetX);
				myView.setY(y);
				myXAnimator = ObjectAnimator.ofFloat(myView, "x");
				myXAnimator.setDuration(250);
				myYAnimator = ObjectAnimator.ofFloat(myView, "y");
				myYAnimator.setDuration(187);
				return;
			}
			
			myXAnimator.setFloatValues(x);
			if (myXAnimator.isRunning()) {
				myXAnimator.cancel();
			}
			myXAnimator.start();
			myYAnimator.setFloatValues(y);
			if (myYAnimator.isRunning()) myYAnimator.cancel();
			myYAnimator.start();
		}
	}
	
	public RsButton getView() {
		return myView;
	}

	public RsButton requestView() {
		if (myView == null) {
			myView = createView();
		}
		return myView;
	}

	@SuppressWarnings("SameParameterValue")
	public void setInteractive(boolean on) {
		if (myView == null) {
			myInitInteractive = on;
		}
		else {
			myView.setInteractive(on);
		}
	}
}
