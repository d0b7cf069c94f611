/*
 * Builds the temperature indicator view and animates its y position and skin opacity. The skin
 * fades to zero only when transparency was requested and sun elevation is below 3; a moment model
 * listener re-runs that test, and touches can open the options inspector. dispose removes both
 * listeners, only if a view was created.
 */
package yo.app.view.screen;

import rs.lib.animator.ObjectAnimator;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.app.App;
import yo.app.model.AppModel;
import yo.lib.ui.TemperatureIndicator;

public class TemperatureIndicatorController {
	private App myApp;
	TemperatureIndicator myView;
	private EventListener onMotion = new MotionListener(this);

	private EventListener onMomentModelChange = new MomentModelChangeListener(this);

	private ObjectAnimator myPosAnimator;
	private ObjectAnimator myAlphaAnimator;
	private boolean myIsTransparent = false;
	private float myTargetY = Float.NaN;
	/**
	 * Starts at 1, so a first request for full opacity does nothing.
	 */
	private float myTargetAlpha = 1;

	public TemperatureIndicatorController(App app) {
		myApp = app;
	}

	public TemperatureIndicator createView() {
		AppModel appModel = myApp.getModel();
		TemperatureIndicator view = new TemperatureIndicator(appModel.getMomentModel());
        view.setVisible(true);
        view.name = "temperature indicator";
        view.setInteractive(true);
		view.onMotion.add(onMotion);
		appModel.getMomentModel().onChange.add(onMomentModelChange);
		myView = view;
		updateTransparent();

		return myView;
	}
	
	public void dispose () {
		if (myView != null) {
			myView.onMotion.remove(onMotion);
			myApp.getModel().getMomentModel().onChange.remove(onMomentModelChange);
		}
	}
	
	public void setTransparent(boolean value) {
		if (myIsTransparent == value) return;
		myIsTransparent = value;
        // A transparent indicator also stops taking touches.
        myView.setInteractive( !myIsTransparent );
        updateTransparent();
	}
	
	final void updateTransparent() {
		boolean isNight = myApp.getModel().getMomentModel().astro.sunMoonState.sunPosition.elevation < 3;
		// E.g. elevation 1 with transparency on gives alpha 0; elevation 10, or transparency off,
		// gives 1.
		setTargetAlpha((isNight && myIsTransparent) ? 0 : 1);
	}

	public void setTargetY (float value) {
        if (myTargetY == value) return;
        myTargetY = value;
        // First call places the view directly and creates the animator; later calls slide over 250
        // ms.
        if (myPosAnimator == null) {
            myView.setY(value);
            myPosAnimator = ObjectAnimator.ofFloat(myView, "y");
            myPosAnimator.setDuration(250);
        	return;
        }
        
        myPosAnimator.setFloatValues(value);
        if (myPosAnimator.isRunning()) myPosAnimator.cancel();
        myPosAnimator.start();
	}
	
	public void setTargetAlpha(float value) {
		// Validate so the skin exists; with no skin the target stays unchanged, so a later call
		// can still apply it.
		myView.validate();
		DisplayObject skin = myView.getSkin(); 
        if (skin == null || myTargetAlpha == value) return;
        myTargetAlpha = value;
        if (myAlphaAnimator == null) {
        	myAlphaAnimator = ObjectAnimator.ofFloat(skin, "alpha");
        	myAlphaAnimator.setDuration(250);
		}
        else if (myAlphaAnimator.getTarget() != skin) {
        	myAlphaAnimator.setTarget(skin);
        }
        
        myAlphaAnimator.setFloatValues(value);
        if (myAlphaAnimator.isRunning()) myAlphaAnimator.cancel();
        myAlphaAnimator.start();
	}

	public TemperatureIndicator getView() {
		return myView;
	}
}
