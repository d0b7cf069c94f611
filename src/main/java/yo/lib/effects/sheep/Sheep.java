/*
 * Moves one sheep in straight steps toward random targets inside its flock's pivot rectangle and
 * tints it from the flock's lighting. start() plans the first step. Each tick adds speed times
 * delta to the step progress and shifts X and Z by per-axis speeds. Once progress passes the step
 * length, a new step is planned from the current position.
 */
package yo.lib.effects.sheep;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeActor;

public class Sheep extends LandscapeActor {
	public int color = 13421772;
	private Point myTargetPoint = new Point();
	private float mySpeed = 0;
	/**
	 * Stays NaN until start() plans a step; tick returns early while mySpeed is 0, so it is never
	 * compared before then.
	 */
	private float myStepLength = Float.NaN;
	private float myStepProgress = 0;
	private float[] colorVector = CtvUtil.createVector();
	private SheepFlock myFlock;

	public Sheep (SheepFlock sheepFlock, Landscape landscape, DisplayObject view) {
		super(landscape, view);
		myFlock = sheepFlock;
	}

	@Override
	protected void doDispose() {
		super.doDispose();
	}

	@Override
	public void tick (float delta) {
		super.tick(delta);
		if (mySpeed == 0) return;
		myStepProgress += mySpeed * delta;
		// The sheep does not move on the tick that ends a step.
		if (myStepProgress > myStepLength) {
			onStepFinish();
			return;
		}
		setX(getX() + xSpeed * delta);
		setZ(getZ() + zSpeed * delta);
	}

	private void onStepFinish () {
		myStepProgress = 0;
		myStepLength = 0;
		startNextStep();

	}

	public void updateLight (float[] toneVector, float dark) {
		CtvUtil.colorTransform(colorVector, color, dark);
		CtvUtil.concatTransforms(colorVector, toneVector);
		CtvUtil.fill(getContent(), colorVector);
	}

	public void start () {
		startNextStep();
	}

	private void startNextStep () {
		Rectangle pivot = myFlock.getPivotRect();
		Point target = myFlock.randomizePointInsideArea(pivot);
		myTargetPoint.x = target.x;
		// The target's screen Y becomes a depth, so the sheep's position is held as X and Z.
		myTargetPoint.y = projector.getZForScreenY(target.y);
		// set step speed
		if (mySpeed == 0) {
			mySpeed = 1.0f / 1000;
		}
		else {
			// A fast sheep (speed above 0.001) stays fast with chance 0.7, a slow one speeds up
			// with chance 0.2; a fast speed lies in [0.002, 0.007) before the flock's vectorScale
			// is applied.
			float stepChance = mySpeed > 1.0f / 1000.0f ? 0.7f : 0.2f;
			if (Math.random() < stepChance) {
				mySpeed = (float)((2 + Math.random() * 5) / 1000);
			}
			else {
				mySpeed = 1.0f / 1000;
			}
		}
		mySpeed *= myFlock.vectorScale;
		float dx = myTargetPoint.x - getX();
		float dy = myTargetPoint.y - getZ();
		myStepLength = (float)Math.sqrt(dx * dx + dy * dy);
		myStepProgress = 0;
		// The unit direction times mySpeed, so the combined X/Z speed equals mySpeed.
		xSpeed = mySpeed * dx / myStepLength;
		zSpeed = mySpeed * dy / myStepLength;
	}

}
