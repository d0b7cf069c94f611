/*
 * Shows a monument only while the new year monitor is not showing garlands, and tints it at
 * distance 270. Attach runs update and subscribes to garland visibility changes, which call update
 * through a listener; detach unsubscribes. A light-only stage change retints without rechecking
 * visibility. With a snow child, snow gets the snow transform and body the distance tint;
 * otherwise the whole dob is tinted.
 */
package yo.lib.landscape.town;

import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Monument extends LandscapePart {

	public static final float DISTANCE = 270;
	private EventListener onGarlandsVisibleChange = new MonumentGarlandsListener(this);
	
	public Monument(String name) {
		super(name);
	}

	@Override
	protected void doInit() {
		// Converts the 270 meter distance to pixels; at 2 pixels per meter pseudoZ is 540.
		pseudoZ = DISTANCE * getLandscape().pixelsPerMeter;
	}

	@Override
	protected void doAttach() {
		update();
		stageModel.newYearMonitor.onGarlandsVisibleChange.add(onGarlandsVisibleChange);
	}

	@Override
	protected void doDetach() {
		stageModel.newYearMonitor.onGarlandsVisibleChange.remove(onGarlandsVisibleChange);
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all) {
			update();
		} else
		if (delta.light) {
			updateLight();
		}
	}

	final void update() {
		getDob().setVisible(!stageModel.newYearMonitor.getShowGarlands());
		updateLight();
	}
	
	private void updateLight() {
		DisplayObject c = getDob();
		if (c instanceof DisplayObjectContainer) {
			DisplayObject snow = getContentDob().getChildByName("snow");
			if (snow != null) {
				float[] snowCt = Stage.getThreadInstance().v2;
				stageModel.findColorTransform(snowCt, DISTANCE, "snow");
				snow.setColorTransform(snowCt);
				// From here c is the body child, so the distance tint skips the snow.
				c = getContentDob().getChildByName("body"); 
			}
		}
		setDistanceColorTransform(c, DISTANCE);
	}

}
