/*
 * Teaches the user to touch the inspector. start subscribes to moment changes and to inspector
 * folder motion, then starts a timer with a 30 second delay. On the first tick, show adds a finger
 * image to the stage under the temperature indicator and subscribes to layout, resize, HUD,
 * indicator and wait screen events that keep it in place and switch its visibility; later ticks
 * make the folder blink. A touch release on the folder calls finish, which stops the timer,
 * restores the folder's alpha, drops the listeners and the image, and marks the tutorial complete.
 */
package yo.app.view.tutorial;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Stage;
import rs.lib.time.Moment;
import rs.lib.util.Timer;

import yo.app.App;
import yo.app.view.AppView;
import yo.app.view.screen.AppScreen;
import yo.host.model.options.OptionsGeneral;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.inspector.InspectorFolder;
import yo.lib.ui.screen.wait.WaitScreen;

/**
 * Shows the "touch the inspector" tutorial:
 * after a delay a 'finger' image appears under the temperature indicator
 * and the inspector folder blinks until it is touched.
 *
 */
public class TutorialInspectorTouchController {
	/**
	 * Milliseconds before the hint first appears.
	 */
	private static final long SHOW_DELAY = 30000;
	private DisplayObjectContainer myFingerImage;
	private TemperatureIndicator myIndicator;
	private float mySpriteScale;
	InspectorFolder myInspectorFolder;
	private App myApp;
	private EventListener onMomentChange = new MomentChangeListener(this);
	private EventListener onScreenAfterLayout = new ScreenAfterLayoutListener(this);
	private EventListener onResize = new ResizeListener(this);
	private EventListener onIndicatorExpandableChange = new IndicatorExpandableListener(this);
	private EventListener onHudVisibleChange = new HudVisibleListener(this);
	private EventListener onInspectorFolderMotion = new InspectorFolderMotionListener(this);
	private EventListener onStageResize = new InspectorStageResizeListener(this);
	private EventListener onWaitScreenVisibleChange = new WaitScreenVisibleListener(this);
	private EventListener tick = new TickListener(this);
	/**
	 * TickListener reads this timer and the flag below; it clears the flag on the first tick so
	 * that show runs once.
	 */
	Timer myTimer;
	boolean myIsWaitingForShow = true;
	
	public TutorialInspectorTouchController (App app) {
		myApp = app;
	}

	public void dispose() {
		finish();
	}
	
	/**
	 * Start tutorial
	 * Waits for the show delay, then presents the hint until the inspector folder is touched
	 */
	public void start() {
		AppView view = myApp.getView();

		AppScreen screen = view.screen;

		myIndicator = screen.getInspectorFolderController().getTemperatureIndicator();
		// Without an indicator nothing starts (no timer and no listeners), so a later finish
		// returns early because myTimer is null.
		if(myIndicator == null) {
			return;
		}
		Moment moment = myApp.getModel().getMomentModel().moment;
		moment.onChange.add(onMomentChange);
		myInspectorFolder = screen.getInspectorFolderController().getView();
		myInspectorFolder.onMotion.add(onInspectorFolderMotion);
		
		myTimer = new Timer(SHOW_DELAY);
		myTimer.onTick.add(tick);
		myTimer.start();
		
	}
	
	final void show() {
		AppView view = myApp.getView();

		AppScreen screen = view.screen;
		Stage stage = view.getStage();
		float dpd = stage.getUiManager().dpiScale;
		// Tablets double the image size. The final scale is this factor times the DPI scale, for
		// example 2 × 1.5 = 3.
		mySpriteScale = 1;
		if (DeviceProfile.isTablet) {
			mySpriteScale = 2;
		}

		if (myIndicator == null) {
			D.severe("Temperature indicator not found, \"Touch Inspector\" tutorial skipped");
			return;
		}
		myFingerImage = myApp.tutorialAtlasTask.getAtlas().createImage("finger");

		// layout puts the image's position at this pivot, so the computed point is where the pivot
		// lands.
		myFingerImage.setPivotX(72);
		myFingerImage.setPivotY(0);
		myFingerImage.setScaleX(mySpriteScale * dpd);
		myFingerImage.setScaleY(mySpriteScale * dpd);
		
		stage.addChild(myFingerImage);

		stage.onResize.add(onStageResize);

		layout();
		screen.getOnAfterLayout().add(onScreenAfterLayout);
		screen.getHud().onVisibleChange.add(onHudVisibleChange);
		myIndicator.onResize.add(onResize);
		myIndicator.onExpandableChange.add(onIndicatorExpandableChange);
		view.waitScreen.onVisibleChange.add(onWaitScreenVisibleChange);
		updateVisible();


	}

	final void updateVisible() {
		if (myFingerImage == null) return;
		Moment moment = myApp.getModel().getMomentModel().moment;
		AppView view = myApp.getView();
		AppScreen screen = view.screen;
		WaitScreen waitScreen = view.waitScreen;
		// Shows the hint only when all of these hold: the indicator is expandable, the inspector
		// folder is closed, the HUD is visible and attached, the moment is live, and the wait
		// screen is hidden.
		boolean isShow = myIndicator.isExpandable() && !screen.getInspectorFolderController().getView().isOpen() && screen.getHud().isVisible() && moment.isLive() && screen.getHud().parent != null && !waitScreen.isVisible();
		// Acts only on a change. Hiding also pauses the timer, which stops the blinking, and
		// resets the folder to full opacity.
		if(myFingerImage.isVisible() != isShow) {
			myFingerImage.setVisible(isShow);
			layout();
			myTimer.setPlay(isShow);
			if (!isShow) {
				myInspectorFolder.setAlpha(1);
			}
		}
	}

	final void onInspectorFolderTouch() {
		finish();
	}
	
	private void finish () {
		// A null timer means start returned early or never ran, so there is nothing to undo.
		if (myTimer == null) return;
		myTimer.stop();
		myTimer.onTick.remove(tick);
		
		myInspectorFolder.setAlpha(1);
		
		Moment moment = myApp.getModel().getMomentModel().moment;

		myInspectorFolder.onMotion.remove(onInspectorFolderMotion);
		
		moment.onChange.remove(onMomentChange);
		
		// Set on every finish that gets past the timer check, including one from dispose, not only
		// on a touch.
		OptionsGeneral.setTutorialInspectorComplete(true);

		AppView view = myApp.getView();

		AppScreen screen = view.screen;
		Stage stage = view.getStage();

		screen.getOnAfterLayout().remove(onScreenAfterLayout);
		screen.getHud().onVisibleChange.remove(onHudVisibleChange);

		myIndicator.onResize.remove(onResize);
		myIndicator.onExpandableChange.remove(onIndicatorExpandableChange);
		stage.onResize.remove(onStageResize);
		view.waitScreen.onVisibleChange.remove(onWaitScreenVisibleChange);

		if (myFingerImage != null) {
			stage.removeChild(myFingerImage);
			myFingerImage = null;
		}
	}

	final void layout() {
		// Needs the image that show creates, and does nothing while the image is hidden or the
		// indicator is detached.
		if (myFingerImage.isVisible() && myIndicator.parent != null) {
			float dpd = myApp.getView().getStage().getUiManager().dpiScale;
			myIndicator.validate();
			// Bottom center of the indicator plus 4 dp, in the indicator parent's coordinates:
			// x=100, width=80, y=10, height=40 and dpd=2 give (140, 58).
			Point p = new Point(myIndicator.getX() + myIndicator.getWidth() / 2, myIndicator.getY() + myIndicator.getHeight() + 4 * dpd);
			// Goes through global coordinates into the image parent's space, because the image and
			// the indicator have different parents.
			DisplayUtil.localToGlobal(myIndicator.parent, p, p);
			DisplayUtil.globalToLocal(myFingerImage.parent, p, p);
			myFingerImage.setX(p.x);
			myFingerImage.setY(p.y);
		}
	}

}
