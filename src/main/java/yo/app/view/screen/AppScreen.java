/*
 * Abstract base screen that owns the HUD tree and the controllers shared by every screen. The HUD
 * is built lazily as hud, then fullHud inside it, then topHud inside that, so asking for any level
 * creates the levels above it. afterPreload must run after the stage and landscape are preloaded:
 * it sets up the debug panel, the stage controller, and touch handling, and then calls the
 * subclass hook doAfterPreload. Disposal happens in two steps, with controllers released before
 * the children and the touch controller and yostage released after. Dialogs show or hide a
 * half-transparent glass placed just above fullHud.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.view.DebugPanelController;
import yo.app.view.InspectorFolderController;
import yo.app.view.StageTouchController;
import yo.host.view.YoStageController;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.eventBox.EventBox;

public abstract class AppScreen extends RsBox {

	public static final int FULL_HUD_ANIMATION_TIME = 250; // ms
	/**
	 * Starts as NaN, and NaN never compares equal, so the first setFullHudTargetY call always goes
	 * ahead.
	 */
	private float myFullHudTargetY = Float.NaN;
    private ObjectAnimator myFullHudAnimator;
	protected InspectorFolderController myInspectorFolderController;
    public App myApp;
	protected DebugPanelController myDebugPanelController;
	protected RefreshSwitchController myRefreshSwitchController;
	protected TimeIndicatorController myTimeIndicatorController;
	protected TimeBarController myTimeBarController;
	protected ForecastPanelController myForecastPanelController;
	protected HeaderController myHeaderController;
	protected InfoPanelController myInfoPanelController;
	protected CopyrightBar myCopyrightBar;
	protected LiveButtonController myLiveButtonController;
	protected DisplayObjectContainer myTimeBarContainer;
	protected EventBox myEventBox;
    protected AlarmPromptController myAlarmPromptController;
    public YoStage yostage;
    private YoStageController myYoStageController;
    private StageTouchController myStageTouchController;

    private TopHud myTopHud;
    private RsControl myHud;
    private RsControl myFullHud;
    /**
     * A half-alpha, interactive quad that setDialogGlassVisible adds to or removes from the hud.
     */
    protected Quad myDialogGlass;

    abstract protected void doAfterPreload();

	public AppScreen(App app) {
		myApp = app;
        myDialogGlass = new Quad();
        myDialogGlass.setColor(0);
        myDialogGlass.setAlpha(0.5f);
        myDialogGlass.setInteractive(true);
	}

    /**
     * Order matters: the stage controller needs the preloaded landscape task, and the subclass
     * hook runs only after stage and touch controllers exist; the deferrer is applied last.
     */
    public void afterPreload() {
        myDebugPanelController = new DebugPanelController(myApp);
        myDebugPanelController.afterPreload();

        myYoStageController = new YoStageController(yostage);
        myYoStageController.setAccelerometerController(myApp.getAccelerometerController());
        LandscapeLoadTask landscapeLoadTask = myApp.landscapeLoadTask;
        myYoStageController.afterPreload(landscapeLoadTask);
        myStageTouchController = new StageTouchController(myApp, stage);
        myStageTouchController.start();

        doAfterPreload();
        getThreadController().getDeferrer().apply();
    }

	@Override
	protected void doBeforeChildrenDispose() {
        // Each controller is nulled after disposal, so a repeated dispose skips it.
        if (myYoStageController != null) {
            myYoStageController.dispose();
            myYoStageController = null;
        }
        if (myDebugPanelController != null) {
            myDebugPanelController.dispose();
            myDebugPanelController = null;
        }
        if (myRefreshSwitchController != null) {
            myRefreshSwitchController.dispose();
            myRefreshSwitchController = null;
        }
	}

    @Override
    protected void doDispose() {
        if (myStageTouchController != null) {
            myStageTouchController.dispose();
            myStageTouchController = null;
        }
        yostage = null;
    }

    public void requestSleep() {
		// Before afterPreload or after disposal there is no stage controller; the call is then
		// logged with a stack trace instead of throwing.
		if (myYoStageController == null) {
			D.severe("AppScreenController.requestSleep(), myYoStageController is null");
            new Exception().printStackTrace();
		} else {
			myYoStageController.requestSleep();
		}
	}

	public void releaseSleep() {
		if (myYoStageController == null) {
			D.severe("AppScreenController.releaseSleep(), myYoStageController is null\ne..." + RsUtil.formatStackTrace(new Exception()));
            new Exception().printStackTrace();
		} else {
			myYoStageController.releaseSleep();
		}
	}

	public void setUiEnabled(boolean value) {
		doSetUiEnabled(value);
	}

	/**
	 * The default only logs, so a subclass must override it for setUiEnabled to have any effect.
	 */
	protected void doSetUiEnabled(boolean value) {
		D.severe("ViewController.doSetUiEnabled() is not overridden");
	}

	public App getApp() {
		return myApp;
	}

	public LiveButtonController getLiveButtonController() {
		return myLiveButtonController;
	}

	public InspectorFolderController getInspectorFolderController() {
		return myInspectorFolderController;
	}

	/**
	 * The value is applied only in portrait. In landscape the stage is forced to the centre, so
	 * setYoStageScrollXRatio(0.2f) sets 0.5.
	 */
	public void setYoStageScrollXRatio(float value) {
    	YoStage stage = yostage;
        if (this.stage.isPortraitOrientation()) stage.setScrollXRatio(value); else stage.setScrollXRatio(0.5f);
    }

	/**
	 * Matches the setter: in landscape it always returns 0.5 whatever the stage holds.
	 */
	public float getYoStageScrollXRatio() {
		return this.stage.isPortraitOrientation() ? yostage.getScrollXRatio() : 0.5f;
	}

	public DebugPanelController getPanelDebugController() {
		return myDebugPanelController;
	}

    public RsControl getHud() {
        if (myHud == null) {
            myHud = new RsControl();
            myHud.name = "hud";
        }
        return myHud;
    }

    /**
     * Creating fullHud also creates hud and adds fullHud to it.
     */
    public RsControl getFullHud() {
        if (myFullHud == null) {
            myFullHud = new RsControl();
            myFullHud.name = "fullHud";
            getHud().addChild(myFullHud);
        }

        return myFullHud;
    }

    /**
     * The first call builds the whole chain hud > fullHud > topHud.
     */
    public TopHud getTopHud() {
        if (myTopHud == null) {
            myTopHud = new TopHud();
            myTopHud.name = "topHud";
            getFullHud().addChild(myTopHud);
        }

        return myTopHud;
    }

	/**
	 * Returns early when the target has not changed. The first real call creates the animator on
	 * fullHud's y and snaps y to the target at once; every call then sets only the end value and
	 * restarts the animator, cancelling a run still in progress.
	 */
	protected void setFullHudTargetY(float targetY) {
		if (myFullHudTargetY == targetY) return;
		myFullHudTargetY = targetY;
        if (myFullHudAnimator == null) {

            ObjectAnimator animator = ObjectAnimator.ofFloat(getFullHud(), "y");
            animator.setDuration(FULL_HUD_ANIMATION_TIME);
            myFullHudAnimator = animator;
            getFullHud().setY(targetY);

        }
        myFullHudAnimator.setFloatValues(targetY);
        if (myFullHudAnimator.isRunning()) myFullHudAnimator.cancel();
        myFullHudAnimator.start();
	}

	public ForecastPanelController getForecastPanelController() {
		return myForecastPanelController;
	}

	public TimeBarController getTimeBarController() {
		return myTimeBarController;
	}

    public StageTouchController getStageTouchController() {
        return myStageTouchController;
    }

    public AlarmPromptController getAlarmPromptController() {
        return myAlarmPromptController;
    }

    public void setDialogGlassVisible(boolean value) {
        // The insert index is the one just after fullHud among the hud's children, so the glass
        // sits above fullHud. getFullHud guarantees fullHud is a child, so indexOf is never -1
        // here.
        int index = getHud().children.indexOf(getFullHud()) + 1;
        DisplayUtil.nest(getHud(), myDialogGlass, value, index);
        invalidate();
    }
}
