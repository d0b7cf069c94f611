package rs.lib.animator;

/**
 * An AnimatorListener that does nothing, for subclasses that override only what they need.
 */
public abstract class AnimatorListenerAdapter implements Animator.AnimatorListener {
	/**
	 * Empty body: end events are ignored unless a subclass overrides this.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
	}
}
