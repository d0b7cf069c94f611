/*
 * Drives a man's walk: starting sets the walk animation, facing and speed, each tick moves him by
 * xSpeed times dt, and passing the optional target X snaps him onto it and finishes.
 * checkTargetOnTick chooses whether the target is checked every tick or once per animation loop.
 */
package yo.lib.town.man;

import dragonBones.Armature;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

public class ManWalkScript extends ManScript {
	private Armature myArmature;
	private EventListener onLoopComplete = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myMan.controlPoint();
			if (!myIsRunning) return;
			onStep();
			if (!myIsRunning) return;
		}
	};
	public boolean checkTargetOnTick = false;
	private float myTargetX = Float.NaN;

	public ManWalkScript(Man man) {
		super(man);
	}

	@Override
	protected void doStart() {
		myMan.getBody().setAnimationName("walk");
		myArmature = myMan.getBody().selectArmature("Profile");
		// Faces 2 when the target lies to the right; a NaN target compares false, giving 1, so set
		// the target before starting.
		myMan.setDirection(myTargetX > myMan.getX() ? 2 : 1);
		// E.g. preferred speed 2, identity speed 1, slowFactor 1 plays the walk twice as fast.
		float timeScale = myMan.preferredSpeed / myMan.identityXSpeed / D.slowFactor; 
		myMan.getBody().setTimeScale(timeScale);
		myMan.updateXSpeed();
		myMan.getBody().startAnimation();
		myMan.getBody().setPlay(isPlay());
		myArmature.addEventListener("loopComplete", onLoopComplete);
	}
	
	@Override
	protected void doFinish() {
		myArmature.removeEventListener("loopComplete", onLoopComplete);
		if (!isCancelled()) {
			myMan.getBody().setPlay(false);
		}
	}
	
	final void onStep() {
		if (!checkTargetOnTick) {
			checkTargetX();
		}
	}

	private void checkTargetX() {
		if (!Float.isNaN(myTargetX)) {
			// Direction 1 stops once x drops below the target, the other once x exceeds it.
			if (myMan.getDirection() == 1) {
				if (myMan.getX()< myTargetX) {
					myMan.setX(myTargetX);
					finish();
				}
			}
			else {
				if (myMan.getX() > myTargetX) {
					myMan.setX(myTargetX);
					finish();
				}
			}
		}
	}
	
	@Override
	protected void doTick(float dt) {
		myMan.setX(myMan.getX() + myMan.xSpeed * dt);
		if (checkTargetOnTick) {
			checkTargetX();
		}
	}

	@Override
	protected void doPlay(boolean play) {
		if (!myMan.isDisposed()) {			
			myMan.getBody().setPlay(play);
		}
	}

	public void setTargetX(float targetX) {
		myTargetX = targetX;
	}
	
}
