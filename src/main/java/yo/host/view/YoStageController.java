/*
 * Links a YoStage to the app options and to accelerometer parallax. create builds the stage with a
 * size range taken from the device screens. afterPreload initialises the stage, selects the loaded
 * landscape and subscribes to option and rotation changes, and those listeners queue their work
 * onto the stage or location thread. requestSleep and releaseSleep count nested pause requests.
 * setAccelerometerController must be called before afterPreload, or rotation is never subscribed.
 */
package yo.host.view;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.Range;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Point;
import rs.lib.sound.RsSoundManager;

import yo.host.controller.AccelerometerController;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;

public class YoStageController {

	YoStage myYoStage;
	private EventListener onOptionsChange = new EventListener() {
		public void onEvent(Event e) {
			// Once dispose has nulled the stage, option changes are ignored. Otherwise the work is
			// queued to the stage's thread, because it changes the sky.
			if (myYoStage == null) return;
			myYoStage.getThreadController().queueEvent(new Runnable() {
				public void run() {
					glReflectOptions();
				}
			});
		}
	};
	private AccelerometerController myAccelerometerController;
	
	private EventListener onParallaxRotationChange = new EventListener() {
		public void onEvent(Event e) {
			// Rotation is applied on the location's thread rather than on the accelerometer
			// callback's thread.
			myYoStage.getModel().getLocation().getThreadController().queueEvent(new Runnable() {
				@Override
				public void run() {
					reflectRotation();
				}});
		}
	};	
	
	/**
	 * Counts outstanding sleep requests, and play resumes only when the count falls to zero or
	 * below.
	 */
	private int mySleepCounter = 0;
	
	public YoStageController(YoStage stage) {
		myYoStage = stage;
	}

	public static YoStage create(String name, MomentModel model, PixiRenderer renderer, RsSoundManager soundManager) {
		// The range runs from the shorter side of the smallest screen to the longer side of the
		// largest. For example, 480x800 and 1080x1920 give 480..1920.
		int minScreenSize = Math.min(DeviceProfile.getSmallestScreenSize().x, DeviceProfile.getSmallestScreenSize().y) + 0;
		int maxScreenSize = Math.max(DeviceProfile.getLargestScreenSize().x, DeviceProfile.getLargestScreenSize().y) + 0;

		Range range = new Range(minScreenSize, maxScreenSize);
		YoStage yostage = new YoStage(model, renderer, range, soundManager);
		yostage.name = "YoStage";
		yostage.getModel().name = "YoStage App";
		
		yostage.getModel().clipDir = "clip";
		return yostage;
	}
	
	/**
	 * The landscape is selected even when loading failed, and the error is then passed to the
	 * stage. Rotation is applied once before subscribing, so the stage starts at the current tilt.
	 */
	public void afterPreload(LandscapeLoadTask task) {
		myYoStage.init();
		glReflectOptions();
		Landscape landscape = task.landscape;
		Exception e = task.getError();
		myYoStage.selectLandscape(landscape);
		
		if (e != null) myYoStage.setLandscapeError(e);
		
		if (myAccelerometerController != null) {
			reflectRotation();
			myAccelerometerController.onParallaxRotationChange.add(onParallaxRotationChange);
		}
		Options.geti().onChange.add(onOptionsChange);
	}
	
	public void dispose() {
		if(myAccelerometerController != null) {
			myAccelerometerController.onParallaxRotationChange.remove(onParallaxRotationChange);
			myAccelerometerController = null;
		}
		myYoStage = null;
	}
	final void glReflectOptions() {
		myYoStage.getClassicSky().cloudsBox.cumulusClouds.getAmelieController().setEnabled(OptionsGeneral.isFunEnabled());
	}
	
	final void reflectRotation() {
		Point r = myAccelerometerController.getParallaxRotation();
		
		// With parallax off, rotation is forced to 0,0 whatever the sensor reports.
		if (!myYoStage.isParallaxEnabled()) {
			myYoStage.setParallaxRotation(0, 0);
		} else {
			myYoStage.setParallaxRotation(r.x, r.y);
		}
	}

	public void requestSleep() {
		// Trace: two requests take the count from 0 to 2 and pause the stage each time. The first
		// release leaves 1 and play stays off, and the second release reaches 0 and resumes play.
		if (mySleepCounter >= 0) {
			if (myYoStage != null) {
				myYoStage.setPlay(false);
			} else {
				D.severe("YoStageController.requestSleep(), YoStage missing");
			}
		}
		mySleepCounter++;
	}

	public void releaseSleep() {
		// A call from a thread other than the stage thread is only logged with a stack trace, and
		// the count still changes.
		if (myYoStage != null && Thread.currentThread() != myYoStage.thread) D.severeStackTrace("releaseSleep(), not GL thread");
		mySleepCounter--;
		if (mySleepCounter <= 0) {
			if (myYoStage != null) {
				myYoStage.setPlay(true);
			} else {
				D.severe("YoStageController.releaseSleep(), YoStage missing");
			}
		}
		
	}

	public void setAccelerometerController(AccelerometerController accelerometerController) {
		myAccelerometerController = accelerometerController;

	}
	

}
