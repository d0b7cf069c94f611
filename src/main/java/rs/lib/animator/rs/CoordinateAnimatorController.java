package rs.lib.animator.rs;

import rs.lib.animator.Animator;
import rs.lib.animator.AnimatorSet;
import rs.lib.animator.ObjectAnimator;
import rs.lib.pixi.DisplayObject;

/**
 * Moves a display object to a point: x and y animated together by one animator.
 */
public class CoordinateAnimatorController {
	private ObjectAnimator myXAnimator;
	private ObjectAnimator myYAnimator;
	private AnimatorSet myAnimator;

	/**
	 * Made without values, so starting the animator before setTarget() throws in
	 * ObjectAnimator.start().
	 */
	public CoordinateAnimatorController(DisplayObject target) {
		myXAnimator = ObjectAnimator.ofFloat(target, "x");
		myYAnimator = ObjectAnimator.ofFloat(target, "y");
		myAnimator = new AnimatorSet();
		myAnimator.playTogether(myXAnimator, myYAnimator);
	}

	/**
	 * The next start moves from wherever the object is then to (x, y).
	 */
	public void setTarget(float x, float y) {
		myXAnimator.setFloatValues(x);
		myYAnimator.setFloatValues(y);
	}

	/**
	 * Always the same set. Starting it while it runs cancels the old run and restarts.
	 */
	public Animator getAnimator() {
		return myAnimator;
	}
}
