package rs.lib.animator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays child animators together or one after another and ends when the last one ends. A
 * duration or interpolator set on the set is given to every child when the set starts.
 */
public class AnimatorSet extends Animator {
	private ArrayList<Animator> myChildren = new ArrayList<Animator>();
	private boolean myIsSequential = false;
	private int myCurrentIndex;
	private int myRunningCount;

	private AnimatorListener onChildEnd = new AnimatorListener() {
		@Override
		public void onAnimationEnd(Animator animation) {
			// Child ends that arrive while the set isn't running are ignored.
			if (!myIsRunning) return;
			if (myIsSequential) {
				myCurrentIndex++;
				if (myCurrentIndex < myChildren.size()) {
					myChildren.get(myCurrentIndex).start();
					return;
				}
			} else {
				// Counts down to the last child of a parallel set.
				myRunningCount--;
				if (myRunningCount > 0) return;
			}
			finish();
		}
	};

	/**
	 * With no duration set (-1), each child keeps its own.
	 */
	public AnimatorSet() {
		super(-1);
	}

	public void playTogether(Animator... animators) {
		myChildren = new ArrayList<Animator>(Arrays.asList(animators));
		myIsSequential = false;
	}

	public void playSequentially(Animator... animators) {
		myChildren = new ArrayList<Animator>(Arrays.asList(animators));
		myIsSequential = true;
	}

	@Override
	public void start() {
		// A restart cancels first, so listeners get an end for the old run.
		if (myIsRunning) cancel();
		myIsRunning = true;
		for (Animator child : myChildren) {
			if (myDuration >= 0) child.setDuration(myDuration);
			if (myInterpolator != null) child.setInterpolator(myInterpolator);
			// finish() and cancel() both remove this listener again, so a restart never leaves a
			// child holding it twice.
			child.addListener(onChildEnd);
		}
		if (myChildren.isEmpty()) {
			// An empty set ends at once: listeners are told from inside start().
			finish();
		} else if (myIsSequential) {
			myCurrentIndex = 0;
			myChildren.get(0).start();
		} else {
			// Set before any child starts, so a child that ends during its own start() is still
			// counted.
			myRunningCount = myChildren.size();
			for (Animator child : new ArrayList<Animator>(myChildren)) child.start();
		}
	}

	@Override
	public void cancel() {
		if (!myIsRunning) return;
		myIsRunning = false;
		for (Animator child : myChildren) {
			// Removed before the child is cancelled, so that child's end isn't counted as
			// progress.
			child.removeListener(onChildEnd);
			child.cancel();
		}
		dispatchEnd();
	}

	private void finish() {
		myIsRunning = false;
		for (Animator child : myChildren) child.removeListener(onChildEnd);
		dispatchEnd();
	}
}
