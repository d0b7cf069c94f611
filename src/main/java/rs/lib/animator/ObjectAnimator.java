package rs.lib.animator;

import java.lang.reflect.Method;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

/**
 * Animates one property of a target by name ("alpha" calls setAlpha()), through float, long or
 * evaluated object values. With a single value the animation starts from the property's current
 * value (read with its getter). Frames come from the starting thread's controller: its tick
 * signal on a GL thread, else postDelayed.
 */
public class ObjectAnimator extends Animator {
	private static final int TYPE_FLOAT = 0;
	private static final int TYPE_LONG = 1;
	private static final int TYPE_OBJECT = 2;
	/**
	 * About 60 frames a second when the thread has no tick signal.
	 */
	private static final long FRAME_MS = 16;

	private Object myTarget;
	private String myPropertyName;
	private int myType;
	private Object[] myValues = new Object[0];
	private TypeEvaluator myEvaluator;
	private long myStartMs;
	private Object[] myFrameValues;
	private Method mySetter;
	private IThreadController myThreadController;
	private Signal myTickSignal;

	private EventListener onTick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			frame();
		}
	};

	private Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			frame();
			// Reschedules only while running in postDelayed mode. stopFrames() removes a pending
			// post.
			if (myIsRunning && myTickSignal == null) myThreadController.postDelayed(this, FRAME_MS);
		}
	};

	private ObjectAnimator(Object target, String propertyName, int type) {
		// Default duration is 300 ms.
		super(300);
		myTarget = target;
		myPropertyName = propertyName;
		myType = type;
	}

	/**
	 * The values are key frames. A single value means from the property's current value to it.
	 */
	public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
		ObjectAnimator a = new ObjectAnimator(target, propertyName, TYPE_FLOAT);
		a.setFloatValues(values);
		return a;
	}

	public static ObjectAnimator ofObject(Object target, String propertyName, TypeEvaluator evaluator, Object... values) {
		ObjectAnimator a = new ObjectAnimator(target, propertyName, TYPE_OBJECT);
		a.myEvaluator = evaluator;
		a.setObjectValues(values);
		return a;
	}

	public void setFloatValues(float... values) {
		myType = TYPE_FLOAT;
		myValues = new Object[values.length];
		for (int i = 0; i < values.length; i++) myValues[i] = values[i];
	}

	/**
	 * Switches the animator to long values, whatever it was made with: a long property such as
	 * Moment's localTimeMs keeps its millisecond precision, which a float would lose.
	 */
	public void setLongValues(long... values) {
		myType = TYPE_LONG;
		myValues = new Object[values.length];
		for (int i = 0; i < values.length; i++) myValues[i] = values[i];
	}

	public void setObjectValues(Object... values) {
		myType = TYPE_OBJECT;
		// Cloned, so later writes to the caller's array don't change the frames.
		myValues = values.clone();
	}

	/**
	 * A running animation is cancelled when the target changes.
	 */
	public void setTarget(Object target) {
		if (myTarget == target) return;
		if (myIsRunning) cancel();
		myTarget = target;
	}

	public Object getTarget() {
		return myTarget;
	}

	/**
	 * Sets the first frame at once; must be called on a thread that has a controller.
	 */
	@Override
	public void start() {
		if (myValues.length == 0) throw new IllegalStateException("ObjectAnimator.start(), no values, property=" + myPropertyName);
		// A restart stops the old frames without dispatching an end, unlike cancel().
		if (myIsRunning) stopFrames();
		IThreadController controller = RsThreadManager.getCurrentThreadController();
		if (controller == null) throw new RuntimeException("ObjectAnimator.start(), threadController is null, current thread=" + Thread.currentThread());
		myThreadController = controller;

		// "alpha" gives setAlpha and getAlpha. An empty name throws
		// StringIndexOutOfBoundsException.
		String suffix = Character.toUpperCase(myPropertyName.charAt(0)) + myPropertyName.substring(1);
		mySetter = findSetter("set" + suffix);
		if (myValues.length == 1) {
			// Read at every start, so a restart continues from wherever the property is now.
			myFrameValues = new Object[] {readProperty("get" + suffix), myValues[0]};
		} else {
			myFrameValues = myValues.clone();
		}

		myIsRunning = true;
		myStartMs = System.currentTimeMillis();
		// The first frame is written at once, so the target shows the start value before the next
		// tick.
		applyFraction(0);
		// The tick signal is kept, so stopFrames() detaches from the same source it attached to.
		myTickSignal = controller.getOnTickSignal();
		if (myTickSignal != null) myTickSignal.add(onTick);
		else controller.postDelayed(frameRunnable, FRAME_MS);
	}

	@Override
	public void cancel() {
		if (!myIsRunning) return;
		stopFrames();
		myIsRunning = false;
		dispatchEnd();
	}

	private void frame() {
		if (!myIsRunning) return;
		long elapsed = System.currentTimeMillis() - myStartMs;
		// A duration of 0 or less jumps to the end on the first frame. Otherwise 150 ms into 300
		// gives 0.5.
		float fraction = myDuration <= 0 ? 1 : Math.min(1f, elapsed / (float)myDuration);
		applyFraction(fraction);
		// The final value is written before the end. myIsRunning is already false when listeners
		// run, so they may restart the animator.
		if (fraction >= 1) {
			stopFrames();
			myIsRunning = false;
			dispatchEnd();
		}
	}

	private void stopFrames() {
		if (myTickSignal != null) myTickSignal.remove(onTick);
		else myThreadController.removeCallbacks(frameRunnable);
	}

	/**
	 * The default curve is the platform's accelerate-decelerate one.
	 */
	private void applyFraction(float fraction) {
		// The default curve gives 0 at 0, 0.5 at 0.5 and 1 at 1. At 0.25: cos(1.25π) = -0.707,
		// halved -0.354, plus 0.5 gives 0.146.
		float t = myInterpolator != null ? myInterpolator.getInterpolation(fraction)
				: (float)(Math.cos((fraction + 1) * Math.PI) / 2.0) + 0.5f;
		// Key frames are spread evenly over the duration.
		int segments = myFrameValues.length - 1;
		float pos = t * segments;
		// Clamped, so t = 1 (or beyond) stays on the last segment with local at 1 or more. With 3
		// values and t = 0.75: pos 1.5, i 1, local 0.5, halfway from the second value to the
		// third.
		int i = Math.max(0, Math.min(segments - 1, (int)Math.floor(pos)));
		float local = pos - i;
		Object a = myFrameValues[i];
		Object b = myFrameValues[i + 1];
		Object value;
		if (myType == TYPE_FLOAT) {
			float fa = ((Number)a).floatValue();
			value = fa + (((Number)b).floatValue() - fa) * local;
		} else if (myType == TYPE_LONG) {
			long la = ((Number)a).longValue();
			// Blended in double and rounded to a whole long, so large millisecond values keep
			// their precision.
			value = la + Math.round((((Number)b).longValue() - la) * (double)local);
		} else {
			value = myEvaluator.evaluate(local, a, b);
		}
		writeProperty(value);
	}

	private Method findSetter(String name) {
		// Among same-named one-argument setters, one taking the wanted primitive wins. Otherwise
		// the first one listed is kept.
		Class wanted = myType == TYPE_FLOAT ? float.class : myType == TYPE_LONG ? long.class : null;
		Method found = null;
		for (Method m : myTarget.getClass().getMethods()) {
			if (!m.getName().equals(name) || m.getParameterTypes().length != 1) continue;
			if (found == null || m.getParameterTypes()[0] == wanted) found = m;
		}
		if (found == null) throw new RuntimeException("ObjectAnimator, no setter " + name + "() on " + myTarget.getClass().getName());
		// Public setters of non-public classes (anonymous subclasses) need this to be invoked.
		found.setAccessible(true);
		return found;
	}

	private Object readProperty(String getterName) {
		try {
			// Only a public no-argument getter is found. Any failure is rethrown unchecked.
			Method getter = myTarget.getClass().getMethod(getterName);
			getter.setAccessible(true);
			return getter.invoke(myTarget);
		} catch (Exception e) {
			throw new RuntimeException("ObjectAnimator, can't read " + myPropertyName + " of " + myTarget.getClass().getName(), e);
		}
	}

	/**
	 * Numbers are converted to the setter's parameter type.
	 */
	private void writeProperty(Object value) {
		// For example a frame value 2.7 sent to an int setter becomes 2 through intValue().
		// Non-number values pass unchanged.
		Class type = mySetter.getParameterTypes()[0];
		if (value instanceof Number) {
			Number n = (Number)value;
			if (type == float.class || type == Float.class) value = n.floatValue();
			else if (type == long.class || type == Long.class) value = n.longValue();
			else if (type == int.class || type == Integer.class) value = n.intValue();
			else if (type == double.class || type == Double.class) value = n.doubleValue();
		}
		try {
			mySetter.invoke(myTarget, value);
		} catch (Exception e) {
			throw new RuntimeException("ObjectAnimator, can't set " + myPropertyName + " of " + myTarget.getClass().getName(), e);
		}
	}
}
