/*
 * Four float animators on one target share an AnimatorSet, so a single start moves and resizes the
 * object together, each property running from the value its getter returns at that start to the
 * last value given.
 */
package rs.lib.animator.rs;

import rs.lib.animator.Animator;
import rs.lib.animator.AnimatorSet;
import rs.lib.animator.ObjectAnimator;
import rs.lib.pixi.DisplayObject;

/**
 * Morphs a sized display object (a control skin) to a rectangle: x, y, width and height animated
 * together by one animator.
 */
public class RectangleObjectAnimatorController {
	private ObjectAnimator myXAnimator;
	private ObjectAnimator myYAnimator;
	private ObjectAnimator myWidthAnimator;
	private ObjectAnimator myHeightAnimator;
	private AnimatorSet myAnimator;

	public RectangleObjectAnimatorController(DisplayObject target) {
		myXAnimator = ObjectAnimator.ofFloat(target, "x");
		myYAnimator = ObjectAnimator.ofFloat(target, "y");
		myWidthAnimator = ObjectAnimator.ofFloat(target, "width");
		myHeightAnimator = ObjectAnimator.ofFloat(target, "height");
		myAnimator = new AnimatorSet();
		myAnimator.playTogether(myXAnimator, myYAnimator, myWidthAnimator, myHeightAnimator);
	}

	/**
	 * Call this before the first start: the children are made with no values, so starting before
	 * then throws. New values take effect at the next start.
	 */
	public void setTarget(float x, float y, float width, float height) {
		myXAnimator.setFloatValues(x);
		myYAnimator.setFloatValues(y);
		myWidthAnimator.setFloatValues(width);
		myHeightAnimator.setFloatValues(height);
	}

	/**
	 * A duration or interpolator set on this set is passed to all four children when it starts.
	 */
	public Animator getAnimator() {
		return myAnimator;
	}
}
