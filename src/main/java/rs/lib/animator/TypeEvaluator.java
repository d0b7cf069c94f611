package rs.lib.animator;

/**
 * Computes an in-between value for ObjectAnimator.ofObject().
 */
public interface TypeEvaluator {
	/**
	 * The fraction is the position inside one pair of key frames, after the interpolator.
	 */
	Object evaluate(float fraction, Object startValue, Object endValue);
}
