/*
 * Drives the time indicator's position and visibility with short animations. The indicator shows
 * the model's moment, and its alpha follows the moment model: it fades out only when transparent
 * mode is on and the sun is below 3 degrees of elevation. The X, Y and alpha setters each keep a
 * lazily created 250 ms animator and ignore a value equal to the last target. requestView has to
 * create the view before any setter is used, because they all dereference it.
 */
package yo.app.view.screen;

import rs.lib.animator.ObjectAnimator;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.app.App;
import yo.app.model.AppModel;
import yo.lib.ui.TimeIndicator;

public class TimeIndicatorController {
    private TimeIndicator myView;
    private App myApp;

    public TimeIndicatorController(App app) {
        myApp = app;
    }

    /**
     * Subscribes to moment-model changes and computes the initial alpha. dispose can only remove
     * the listener if this has run.
     */
    private TimeIndicator createView() {
        AppModel model = myApp.getModel();
        myView = new TimeIndicator(model.getMomentModel().moment);
        model.getMomentModel().onChange.add(onMomentModelChange);
        updateTransparent();
        return myView;
    }

    public void dispose() {
        if (myView != null) {
            AppModel model = myApp.getModel();
            model.getMomentModel().onChange.remove(onMomentModelChange);
        }
    }

    private EventListener onMomentModelChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            updateTransparent();
        }
    };

    /**
     * The targets start as NaN so the first setTargetX or setTargetY call never matches and is
     * always applied.
     */
    private boolean myIsTransparent = false;
    private float myTargetX = Float.NaN;
    private float myTargetY = Float.NaN;
    private float myTargetAlpha = 1;

    final void updateTransparent() {
        AppModel model = myApp.getModel();
        // The indicator hides only when both conditions hold. For example, an elevation of 1 in
        // transparent mode gives alpha 0, while an elevation of 1 without transparent mode, or an
        // elevation of 5 in either mode, gives alpha 1.
        boolean below = model.getMomentModel().astro.sunMoonState.sunPosition.elevation < 3;
        float v = below && myIsTransparent ? 0 : 1;
        setTargetAlpha(v);
    }

    public void setTransparent(boolean v) {
        if (myIsTransparent == v)
            return;
        myIsTransparent = v;
        // A transparent indicator also stops taking input, so a hidden indicator cannot be tapped.
        myView.setInteractive(!v);
        updateTransparent();
    }

    public void setTargetX(float v) {
        if (myTargetX == v)
            return;
        myTargetX = v;
        ObjectAnimator xAnimator = myXAnimator;
        // The first call jumps straight to v and only prepares the animator. Each later call
        // animates from the current x to the new target, cancelling and restarting a run that is
        // still in progress.
        if (xAnimator == null) {
            myView.setX(v);
            xAnimator = ObjectAnimator.ofFloat(myView, "x");
            xAnimator.setDuration(250);
            myXAnimator = xAnimator;
            return;
        }

        xAnimator.setFloatValues(v);
        if (xAnimator.isRunning()) xAnimator.cancel();
        xAnimator.start();
    }

    private ObjectAnimator myXAnimator;

    public void setTargetY(float v) {
        if (myTargetY == v)
            return;
        myTargetY = v;
        ObjectAnimator yAnimator = myYAnimator;
        // Same as setTargetX: the first call places the view directly, and later calls animate y
        // over 250 ms.
        if (yAnimator == null) {
            myView.setY(v);
            yAnimator = ObjectAnimator.ofFloat(myView, "y");
            yAnimator.setDuration(250);
            myYAnimator = yAnimator;
            return;
        }

        yAnimator.setFloatValues(v);
        if (yAnimator.isRunning()) yAnimator.cancel();
        yAnimator.start();
    }

    private ObjectAnimator myYAnimator;

    public void setTargetAlpha(float v) {
        DisplayObject skin = myView.getSkin();
        // With no skin yet, the call returns before storing the target, so a later call with the
        // same value still takes effect. Because the target starts at 1, an initial request for
        // alpha 1 is skipped.
        if (skin == null || myTargetAlpha == v) return;
        myTargetAlpha = v;

        ObjectAnimator alphaAnimator = myAlphaAnimator;
        if (alphaAnimator == null) {
            // Unlike x and y, alpha animates even on the first real change, because it targets the
            // skin and starts from the skin's current alpha.
            alphaAnimator = ObjectAnimator.ofFloat(skin, "alpha");
            alphaAnimator.setDuration(250);
            myAlphaAnimator = alphaAnimator;
        }
        alphaAnimator.setFloatValues(v);
        if (alphaAnimator.isRunning()) alphaAnimator.cancel();
        alphaAnimator.start();
    }

    private ObjectAnimator myAlphaAnimator;

    public TimeIndicator getView() {
        return myView;
    }


    public TimeIndicator requestView() {
        if (myView == null) myView = createView();
        return myView;
    }
}
