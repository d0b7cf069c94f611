/*
 * Turns every child of every group container in the season content into a VerticalStick spring,
 * drives the stick forces from a DynamicWindModel, and tints each stick sprite by the stage light
 * at a fixed near distance. Wind model changes come in through WindSpeedChangeListener, which
 * recomputes myWindForce and pushes it to the sticks; weather deltas do the same through update().
 * The sticks are created in doContentAttach and disposed in doContentDetach, and mySticks is
 * shared with that listener.
 */
package yo.lib.stage.landscape.parts;

import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.event.EventListener;
import rs.lib.physics.PhysicsUtil;
import rs.lib.physics.VerticalStick;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Stage;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.util.DynamicWindModel;

public class FlowerForegroundPart extends SeasonBook {
	private static final float DISTANCE = 10; // distance to localize lighting
	private EventListener onWindSpeedChange = new WindSpeedChangeListener(this);
	float myWindForce = 0;
	private float myParallaxDistance = 100;
	/**
	 * This is package-visible so WindSpeedChangeListener can iterate the sticks.
	 */
	ArrayList mySticks = new ArrayList();
	private ArrayList myGroupXs = new ArrayList();
	private DynamicWindModel myWindModel = new DynamicWindModel();

	public FlowerForegroundPart(String id) {
		super(id);
	}

	protected void doDispose() {
		super.doDispose();
		myWindModel.dispose();
		myWindModel = null;
	}
	
	protected void doAttach() {
		// The wind model gets its stage model, listener and play state before the superclass
		// attach runs.
		myWindModel.setStageModel(stageModel);
		myWindModel.onChange.add(onWindSpeedChange);
		myWindModel.setPlay(isPlay());
		super.doAttach();
		reflectParallax();
		
	}
	
	
	protected void doDetach() {
		myWindModel.onChange.remove(onWindSpeedChange);
		super.doDetach();
	}
	
	protected void doContentAttach() {
		attachSticks();
		update();
		layout();
	}


	protected void doContentDetach() {
		detachSticks();
		myGroupXs.clear();
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		super.doStageModelChange(delta);
		if (delta.all || delta.weather) {
			update();
		} else if (delta.light) {
			updateLight();
		}	
	}

	protected void doReflectParallax() {
		// The parallax offset is projected for myParallaxDistance and scaled by the land's
		// horizontal scale.
		float landScale = myLandscape.getLand().getDob().getScaleX();
		Point p = getLandscape().projectParallax(myParallaxDistance);
		DisplayObject dob = getDob();
		dob.setX(p.x * landScale);
		dob.setY(p.y * landScale);
	}


	protected void doPlay(boolean value) {
		super.doPlay(value);
		int n = mySticks.size();
		for (int i = 0; i < n; i++) {
			VerticalStick stick = (VerticalStick)mySticks.get(i);
			stick.setPlay(value);
		}
		myWindModel.setPlay(value);
	}

	protected void doLayout() {
		if (getContentDob() == null) return;
		layoutSticks();
	}


	private void layoutSticks() {
		Landscape device = getLandscape();
		float ls = device.getLand().getWidth();
		// This centers the scaled land horizontally and puts its origin at the landscape bottom;
		// for example width 800, land width 1000 and scale 0.5 give x = 400 - 250 = 150.
		getContentDob().setX(device.getWidth() / 2 - ls * device.getLandScale() / 2);
		getContentDob().setY(device.getHeight());
		float scale = device.getLandScale();
		getContentDob().setScaleX(scale);
		getContentDob().setScaleY(scale);
	}
	
	private void update() {
		myWindForce = computeWindForce();
		updateSticks();
	}


	private void updateSticks() {
		boolean play = isPlay();
		float[] ctv = Stage.getThreadInstance().v;
		stageModel.findColorTransform(ctv, DISTANCE);
		int n = mySticks.size();
		for (int i = 0; i < n; i++) {
			VerticalStick stick = (VerticalStick)mySticks.get(i);
			stick.setPlay(play);
			// Paused sticks are reset, then still receive the current force and tint.
			if (!play) stick.reset();
			stick.setForce(myWindForce);
			CtvUtil.fill(stick.getSprite(), ctv);
		}
	}

	private void updateLight() {
		float[] ctv = Stage.getThreadInstance().v;
		stageModel.findColorTransform(ctv, DISTANCE);
		int n = mySticks.size();
		for (int i = 0; i < n; i++) {
			VerticalStick stick = (VerticalStick)mySticks.get(i);
			CtvUtil.fill(stick.getSprite(), ctv);
		}
	}


	private void attachSticks() {
		// This expects a two-level tree: every content child is cast to a container, and each
		// grandchild becomes one stick; null grandchildren are logged and skipped.
		List children = getContentDob().children;
		int n = children.size();
		for (int i = 0; i < n; i++) {
			DisplayObjectContainer groupDob = (DisplayObjectContainer)children.get(i); 
			int m = groupDob.children.size();
			for (int j = 0; j < m; j++) {
				DisplayObject dob = groupDob.getChildAt(j);
				if (dob == null) {
					D.severe("FlowerForegroundPart.attachSticks()");
				} else {
					VerticalStick stick = createStick(dob);
					mySticks.add(stick);
				}
			}
		}
	}

	private VerticalStick createStick(DisplayObject distanceHolder) {
		VerticalStick stick = new VerticalStick(distanceHolder);
		stick.setName(distanceHolder.name);
		// A random tension in [4, 12) gives sticks different stiffness.
		stick.setTensionK((float)(4 + Math.random() * 8));
		stick.setSpeedDragFactor(0.9f);
		return stick;
	}

	private void detachSticks() {
		int n = mySticks.size();
		for (int i = 0; i < n; i++) {
			VerticalStick stick = (VerticalStick)mySticks.get(i);
			stick.dispose();
		}
		mySticks.clear();		
	}

	final float computeWindForce() {
		float ws = myWindModel.getSpeed();
		// An unknown (NaN) wind speed yields zero force.
		float f = Float.isNaN(ws) ? 0 : PhysicsUtil.computeWindForce(ws, 1.5f);
		return f;
	}

	final float getStickForce() {
		return myWindForce;
	}

	public void setParallaxDistance(float value) {
		myParallaxDistance = value;
	}


}
