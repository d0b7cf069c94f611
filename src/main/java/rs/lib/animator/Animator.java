package rs.lib.animator;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Base of the engine's animators. They run on the thread that starts them (the GL thread for scene
 * objects), ticking from that thread's controller, which android.animation cannot do.
 */
public abstract class Animator {

	/**
	 * Told when an animation ends, whether it ran to its end or was cancelled.
	 */
	public interface AnimatorListener {
		void onAnimationEnd(Animator animation);
	}

	private ArrayList<AnimatorListener> myListeners = new ArrayList<AnimatorListener>();
	protected long myDuration;
	protected Interpolator myInterpolator;
	/**
	 * Subclasses set this: true from start() until the end is dispatched or cancel() runs.
	 */
	protected boolean myIsRunning = false;

	/**
	 * Duration in milliseconds. AnimatorSet treats a negative one as unset.
	 */
	protected Animator(long duration) {
		myDuration = duration;
	}

	public abstract void start();

	/**
	 * Stops a running animation where it is; listeners are told it ended.
	 */
	public abstract void cancel();

	public boolean isRunning() {
		return myIsRunning;
	}

	public void setDuration(long duration) {
		myDuration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		myInterpolator = interpolator;
	}

	public void addListener(AnimatorListener listener) {
		myListeners.add(listener);
	}

	public void removeListener(AnimatorListener listener) {
		myListeners.remove(listener);
	}

	/**
	 * Listeners may remove themselves or restart the animator while being told.
	 */
	protected void dispatchEnd() {
		// A copy is iterated, so a listener that removes itself or adds another while being told
		// can't break the loop.
		ArrayList<AnimatorListener> listeners = new ArrayList<AnimatorListener>(myListeners);
		for (AnimatorListener listener : listeners) {
			listener.onAnimationEnd(this);
		}
	}
}
