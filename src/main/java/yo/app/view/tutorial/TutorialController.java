/*
 * Runs the first-use tutorial as a chain of steps (time scroll, then live, then enjoy), and each
 * step starts only when the one before it completes with true. start builds an overlay just below
 * the wait screen, holding a dimming underlay and a text container for the steps, and turns off
 * the screen's UI and stage touch actions. Each step reports through a finish listener that calls
 * back here to start the next step, and a false result stops the chain. finish removes the overlay
 * and the resize subscription and tells the App that the tutorial ended.
 */
package yo.app.view.tutorial;

import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.view.AppView;
import yo.app.view.screen.AppScreen;
import yo.host.model.options.OptionsGeneral;

/**
 * Tutorial controller
 * 
 * keeps track of tutorial steps.
 * 
 */
public class TutorialController {
	public static int PHONE_FONT_SIZE = 35;
	public static int TABLET_FONT_SIZE = 70;
	public static float FOREGROUND_ALPHA = 1f;
	private DisplayObjectContainer myOverlay;
	/**
	 * Container for texts and images like Start Scroll, Stop Scroll etc
	 */
	private DisplayObjectContainer myTextSprite;
	/**
	 * Container for background
	 */
	private DisplayObjectContainer myUnderlay;
	private App myApp;
	private EventListener onStageResize = new StageResizeListener(this);

	TutorialStepController myCurrentStep;

	private Quad myBack;

	public TutorialController (App app) {
		myApp = app;
		myApp.getView().getStage().onResize.remove(onStageResize);
	}
	
	/**
	 * Cancels the active step; its listener then gets false and starts no further step.
	 */
	public void dispose() {
		if(myCurrentStep != null) {
			myCurrentStep.cancel();
		}
		myCurrentStep = null;
	}
	
	/**
	 * Start tutorial
	 * Controller presents the tutorial steps one after another and notifies the app when they are done
	 */
	public void start() {
		// A second start call cancels the running tutorial and does not restart it.
		if(myOverlay != null) {
			// already started
			cancel();
			return;
		}
		
		AppView view = myApp.getView();

		myOverlay = new DisplayObjectContainer();
		DisplayObjectContainer stage = view.getStage();
		// Inserting at the wait screen's index puts the overlay directly beneath it, so the wait
		// screen still draws on top.
		int idx = stage.children.indexOf(view.waitScreen);
		stage.addChildAt(myOverlay, idx);
		
		myUnderlay = new DisplayObjectContainer();
		myUnderlay.name = "underlay";
		myOverlay.addChild(myUnderlay);

		myOverlay.setInteractive(false);
		myOverlay.name = "overlay";
		
		myTextSprite = new DisplayObjectContainer();
		myOverlay.addChild(myTextSprite);
		
		myBack = new Quad();
		// A black quad at 25% opacity dims the app, and layout sizes it to the stage.
		myBack.setColor(0);
		myBack.setAlpha(0.25f);
		myUnderlay.addChild(myBack);
		
		Stage stg = view.getStage();
		stg.onResize.add(onStageResize);

		layout();
		
		setGenericUiInteractive(false);
		
		startFirstStep();
	}
	
	/**
	 * The cancelled step dispatches false, so nothing follows. UI input is restored here because
	 * finish alone does not do it.
	 */
	private void cancel() {
		if(myCurrentStep != null) {
			myCurrentStep.cancel();
		}
		
		finish();
		setGenericUiInteractive(true);
	}

	
	/**
	 * Leaves generic UI interactivity unchanged: cancel restores it afterwards, and onLiveFinish
	 * restores it before the enjoy step.
	 */
	private void finish () {
		AppView view = myApp.getView();
		DisplayObjectContainer stage = view.getStage();
		if(myOverlay != null) {
			stage.removeChild(myOverlay);
		}
		view.getStage().onResize.remove(onStageResize);
		if (myUnderlay != null && myBack != null)
			myUnderlay.removeChild(myBack);
		
		myOverlay = null;
		myCurrentStep = null;
		myUnderlay = null;
		myApp.onTutorialFinish();
	}

	/**
	 * Lays out the active step first, then stretches the dimming quad to the stage size. myBack
	 * must already have been created by start.
	 */
	final void layout() {
		Stage stage = myApp.getView().getStage();
		if (myCurrentStep != null) {
			myCurrentStep.layout();
		}
		
		int w = stage.getWidth();
		int h = stage.getHeight();
		myBack.setSize(w, h);
		
	}

	private void startFirstStep() {
		myCurrentStep = new TimeScrollStep(this);
		TimeScrollFinishListener onFinish = new TimeScrollFinishListener(this);
		myCurrentStep.onFinish.add(onFinish);
		myCurrentStep.start();
	}

	/**
	 * Only a completed time scroll step moves on to the live step, and a cancelled one stops the
	 * chain.
	 */
	final void onTimeScrollFinish (boolean result) {
		if(result) {
			myCurrentStep = new LiveStep(this);
			LiveFinishListener onFinish = new LiveFinishListener(this);
			myCurrentStep.onFinish.add(onFinish);
			myCurrentStep.start();
		}
	}

	final void onLiveFinish (boolean result) {
		// UI is turned back on and the tutorial is recorded complete as soon as the live step
		// succeeds, before the enjoy step runs.
		if(result) {
			setGenericUiInteractive(true);
			OptionsGeneral.setTutorialComplete(true);
			myCurrentStep = new EnjoyStep(this);
			EnjoyFinishListener onFinish = new EnjoyFinishListener(this);
			myCurrentStep.onFinish.add(onFinish);
			myCurrentStep.start();
		}
	}
	
	final void onEnjoyFinish (boolean result) {
		if(result) {
			finish();
		}
	}
	
	/**
	 * Switches the stage touch controller's actions and the screen's UI on or off together.
	 */
	private void setGenericUiInteractive(boolean value) {
		AppView view = myApp.getView();
		AppScreen screen = view.screen;
		screen.getStageTouchController().actionsEnabled = value;
		screen.setUiEnabled(value);
	}
	
	public App getApp() {
		return myApp;
	}

	public DisplayObjectContainer getOverlay() {
		return myOverlay;
	}

	public DisplayObjectContainer getUnderlay () {
		return myUnderlay;
	}

	public DisplayObjectContainer getTextSprite() {
		return myTextSprite;
	}

}
