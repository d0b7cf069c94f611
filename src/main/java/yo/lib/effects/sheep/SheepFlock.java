/*
 * Moves a flock of sheep. A pivot rectangle drifts across the area toward random targets on every
 * stage ticker tick, and each Sheep picks its own steps inside that rectangle. The constructor
 * subscribes to stage model changes and ticks, and dispose unsubscribes both. saturate must run
 * once, after actorFactory is set: it creates the sheep, darkens one, starts the pivot and applies
 * light. reflectLight derives one tone from the stage model at the pivot's depth and passes it to
 * every sheep.
 */
package yo.lib.effects.sheep;

import java.util.ArrayList;

import rs.lib.Projector2d;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.util.MathUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.model.YoStageModelDelta;

public class SheepFlock {
	public ActorFactory actorFactory;

	public interface ActorFactory {
		Sheep create ();

	}

	public Projector2d projector;
	/**
	 * Converts outline coordinates into the space used by the pivot and sheep; it also scales step
	 * speeds.
	 */
	public float vectorScale = 1.0f;
	Landscape myLandscape;

	private float[] colorVector = CtvUtil.createVector();
	private DisplayObjectContainer myContainer;
	private SheepArea myArea;
	private ArrayList mySheeps = new ArrayList();
	/**
	 * This one instance is returned to every sheep, so each new sheep step targets the pivot's
	 * current position.
	 */
	Rectangle myPivotRect = new Rectangle();
	/**
	 * randomizePointInsideArea returns this same object every time, so a caller must copy the
	 * values before calling it again.
	 */
	private Point myTempPoint1 = new Point();
	private Rectangle myTempRect = new Rectangle();
	private Point myTargetPoint = new Point();
	float mySpeed;
	float myStepDx;
	float myStepDy;
	float myStepLength;
	float myStepProgress;

	private EventListener onStageModelChange = new EventListener() {
		@Override
		public void onEvent (Event event) {
			YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)event).delta;
			// Light is recomputed only on a full change or a light change.
			if (delta.all || delta.light) {
				reflectLight();
			}
		}

	};

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent (Event event) {
			float milliTick = myLandscape.getStageModel().ticker.lastDeltaMs;
			// Distance covered this tick in milliseconds times speed; e.g. speed 0.001, a 20 ms
			// tick, dx 200, dy 0: stepScale 0.02, stepRemain 0.0001, x grows by 0.02, and the
			// target is reached after 200000 ms.
			float stepScale = milliTick * mySpeed;
			float stepRemain = stepScale / myStepLength;
			myStepProgress += stepScale;
			// The tick that overshoots does not move the pivot; the next target is measured from
			// the pivot's current center.
			if (myStepProgress > myStepLength) {
				onStepFinish();
				return;
			}
			myPivotRect.x += myStepDx * stepRemain;
			myPivotRect.y += myStepDy * stepRemain;
		}
	};

	public SheepFlock (Landscape landscape, DisplayObjectContainer theatre, SheepArea area) {
		myLandscape = landscape;
		myContainer = theatre;
		myArea = area;
		landscape.getStageModel().onChange.add(onStageModelChange);
		landscape.getStageModel().ticker.onTick.add(tick);
	}

	public void dispose () {
		int n = mySheeps.size();
		for (int i = 0; i < n; i++) {
			Sheep sheep = (Sheep)mySheeps.get(i);
			sheep.dispose();
		}
		mySheeps.clear();
		// Removing both listeners stops the stage model from calling this flock.
		myLandscape.getStageModel().onChange.remove(onStageModelChange);
		myLandscape.getStageModel().ticker.onTick.remove(tick);
		myLandscape = null;
	}

	public void saturate (int n) {
		// A second call throws an Error.
		if (mySheeps.size() != 0) {
			throw new Error("Sheep.saturate() called for the second time");
		}
		// create the pivot rect
		Point centerPoint = randomizePointInsideArea(null);
		myPivotRect.width = 100 * vectorScale;
		myPivotRect.height = 100 * vectorScale;
		myPivotRect.x = centerPoint.x - myPivotRect.width / 2;
		myPivotRect.y = centerPoint.y - myPivotRect.height / 2;
		// create sheeps in this area
		int i;
		for (i = 0; i < n; i++) {
			Sheep sheep = createActor();
			myContainer.addChild(sheep);
			mySheeps.add(sheep);
			// randomized pivot position
			Point sheepPoint = this.randomizePointInsideArea(myPivotRect);
			sheep.setScreenX(sheepPoint.x);
			// Screen Y is turned into Z before updateZOrder so draw order matches depth.
			sheep.setZ(sheep.projector.getZForScreenY(sheepPoint.y));
			sheep.updateZOrder();
			sheep.start();
		}
		// mark one of the sheeps with a different color
		int ix = (int)(mySheeps.size() * Math.random());
		Sheep markedSheep = (Sheep)mySheeps.get(ix);
		// Set before the reflectLight call below, so the marked sheep shows its color from the
		// first light pass.
		markedSheep.color = 0x555555;
		// start
		startNextStep();
		reflectLight();
	}

	private void startNextStep () {
		float x = myPivotRect.x + myPivotRect.width / 2;
		float y = myPivotRect.y + myPivotRect.height / 2;
		Point target = randomizePointInsideArea(null);
		myTargetPoint.x = target.x;
		myTargetPoint.y = target.y;
		// The pivot always moves at 0.001 times vectorScale per millisecond.
		mySpeed = 1.0f / 1000 * vectorScale;
		myStepDx = myTargetPoint.x - x;
		myStepDy = myTargetPoint.y - y;
		myStepLength = (float)Math.sqrt(myStepDx * myStepDx + myStepDy * myStepDy);
		myStepProgress = 0;
	}

	final void onStepFinish () {
		mySpeed = 0;
		myStepProgress = 0;
		myStepLength = 0;
		startNextStep();
	}

	final void reflectLight () {
		// Light is sampled at the pivot center's depth and shared by every sheep.
		float y = myPivotRect.y + myPivotRect.height / 2;
		float z = projector.getZForScreenY(y);
		float[] toneVector = colorVector;
		myLandscape.getStageModel().findColorTransform(toneVector, z);
		float sunElevation = (float)myLandscape.getStageModel().getAstro().sunMoonState.sunPosition.elevation;
		// The sun elevation goes through MathUtil.linearReflection with bounds -5 and 2, and the
		// result is passed to each sheep as its darkness.
		float dark = MathUtil.linearReflection(sunElevation, -5, 2, 0, 1);
		int n = mySheeps.size();
		for (int i = 0; i < n; i++) {
			Sheep sheep = (Sheep)mySheeps.get(i);
			sheep.updateLight(toneVector, dark);
		}
	}

	/**
	 * Draws at most 10 uniform points in the rectangle, or in the scaled area bounds when useRect
	 * is null. It keeps the first point the outline contains, testing in outline units by dividing
	 * by vectorScale. Otherwise it returns the rectangle's center, which the outline may not
	 * contain.
	 */
	public Point randomizePointInsideArea (Rectangle useRect) {
		Rectangle bw = myArea.outline.getBounds();
		if (useRect == null) {
			useRect = myTempRect;
			useRect.x = bw.x * vectorScale;
			useRect.y = bw.y * vectorScale;
			useRect.width = bw.width * vectorScale;
			useRect.height = bw.height * vectorScale;
		}
		Point point = myTempPoint1;
		int tries = 0;
		for (; tries < 10; tries++) {
			point.x = (float)(useRect.x + useRect.width * Math.random());
			point.y = (float)(useRect.y + useRect.height * Math.random());
			if (myArea.outline.isPointInside(point.x / vectorScale, point.y / vectorScale)) {
				break;
			}
		}
		// fallback for anomaly
		if (tries == 10) {
			point.x = useRect.x + useRect.width / 2;
			point.y = useRect.y + useRect.height / 2;
		}
		return point;
	}

	private Sheep createActor () {
		// actorFactory must be assigned before saturate runs.
		return actorFactory.create();
	}

	public SheepArea getArea () {
		return myArea;
	}

	public Rectangle getPivotRect () {
		return myPivotRect;
	}

}
